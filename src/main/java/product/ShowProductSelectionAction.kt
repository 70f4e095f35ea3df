/*
 * Loads all products once per collection and emits one outcome: either a single product's id, or
 * the full list with the product of the given id preselected. A load failure becomes an error
 * message.
 */
package product

import com.dormeria.lib.api.models.ApiProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import outcome.Result2
import products.GetAllProductsAction
import strings.StringRes
import text.UiText

/**
 * What the product selection starts with: the one product there is, or the products to choose from
 * with the one of [invoke]'s id preselected.
 */
class ShowProductSelectionAction(private val getAllProductsAction: GetAllProductsAction) {

    operator fun invoke(productId: String?): Flow<Result2<Result, Error>> = flow {
        val outcome = when (val products = getAllProductsAction()) {
            is Result2.Success -> Result2.Success(selectionOf(products.value, productId))
            is Result2.Failure -> Result2.Failure(Error(products.error.userMessage() ?: UiText.of(StringRes.genericError)))
        }
        emit(outcome)
    }

    /**
     * Exactly one product gives SingleProduct, while zero or several give ProductChoice. An empty
     * list gives ProductChoice([], null), and an id matching no product leaves nothing
     * preselected.
     */
    private fun selectionOf(products: List<ApiProduct>, productId: String?): Result =
        products.singleOrNull()?.let { Result.SingleProduct(it.id) }
            ?: Result.ProductChoice(products, products.firstOrNull { it.id == productId })

    sealed interface Result {
        data class SingleProduct(val productId: String) : Result

        data class ProductChoice(val products: List<ApiProduct>, val preselectedProduct: ApiProduct?) : Result
    }

    data class Error(val message: UiText)
}
