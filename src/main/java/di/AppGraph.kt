package di

import android.content.Context
import api.ApiModule
import com.dormeria.lib.api.models.ApiProduct
import kotlinx.coroutines.runBlocking
import product.SaveSelectedProductAction

/** The app-wide objects that screens outside a component reach. */
class AppGraph private constructor(private val context: Context) {

    fun productStore() = ProductStore(SaveSelectedProductAction(context.getSharedPreferences("app", Context.MODE_PRIVATE)))

    /** Keeps the product the user rides with. */
    class ProductStore(private val saveSelectedProduct: SaveSelectedProductAction) {
        fun save(product: ApiProduct) = runBlocking { saveSelectedProduct(product) }
    }

    companion object {
        fun instance() = AppGraph(ApiModule.get().application())
    }
}
