package sync

import app.api.CombinedApi
import products.GetAllProductsAction

/** The products the backend offers. */
class SyncModule(private val api: CombinedApi) {
    fun getAllProductsAction() = GetAllProductsAction(api)
}
