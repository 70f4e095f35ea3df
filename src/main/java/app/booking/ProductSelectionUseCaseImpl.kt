/*
 * Looks up a product by id among all loaded products and saves it as the selected one. A load
 * failure is logged and treated as an empty list, so it ends in the not-found warning and nothing
 * is saved.
 */
package app.booking

import logging.Logger
import outcome.Result2 as ActionOutcome
import products.GetAllProductsAction
import product.SaveSelectedProductAction

internal class ProductSelectionUseCaseImpl(
    private val getAllProductsAction: GetAllProductsAction,
    private val saveSelectedProductAction: SaveSelectedProductAction,
) : UpdateSelectedProductAction {
    override suspend fun selectProduct(productId: String) {
        val getAllProducts = when (val result = getAllProductsAction()) {
            is ActionOutcome.Success -> result.result
            is ActionOutcome.Failure -> {
                Logger.w(this) { "error when loading all products" }
                emptyList()
            }
        }

        // With duplicate ids, the first match in load order wins.
        val product = getAllProducts.firstOrNull { product -> product.id == productId }
        if (product != null) {
            saveSelectedProductAction(product)
        } else {
            Logger.w(this) { "Could not find any product with id $productId" }
        }
    }
}
