package product

import android.content.SharedPreferences
import api.ApiOutcomes
import com.dormeria.lib.api.models.ApiProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import outcome.Result2
import products.GetAllProductsAction

/**
 * The product the user chose ([SaveSelectedProductAction] stores its id), or the first product
 * while none is chosen or the chosen one is gone.
 */
class GetSelectedProductAction(
    private val preferences: SharedPreferences,
    private val getAllProductsAction: GetAllProductsAction,
) {
    fun execute(): Flow<Result2<ApiProduct, ApiOutcomes>> = withProducts().map { result -> result.map { it.second } }

    /** Every product, with the one [execute] answers. */
    fun withProducts(): Flow<Result2<Pair<List<ApiProduct>, ApiProduct>, ApiOutcomes>> = flow {
        val selectedId = preferences.getString(KEY_SELECTED_PRODUCT_ID, null)
        val result = when (val products = getAllProductsAction()) {
            is Result2.Success -> (products.value.firstOrNull { it.id == selectedId } ?: products.value.firstOrNull())
                ?.let { Result2.Success(products.value to it) }
                ?: Result2.Failure(ApiOutcomes.Generic)
            is Result2.Failure -> products
        }
        emit(result)
    }

    private companion object {
        const val KEY_SELECTED_PRODUCT_ID = "selected_product_id"
    }
}
