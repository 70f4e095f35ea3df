/*
 * Wires the product actions to shared preferences, the all-products action and one event sender
 * given at construction.
 */
package catalog

import android.content.SharedPreferences
import product.GetSelectedProductAction
import product.ProductSelectionEventSender
import product.SaveSelectedProductAction
import product.ShowProductSelectionAction
import products.GetAllProductsAction

/** The products of the app: the selected one, choosing another, and the request to choose. */
class AppGraph(
    private val preferences: SharedPreferences,
    private val getAllProductsAction: GetAllProductsAction,
    private val productSelectionEventSender: ProductSelectionEventSender,
) {
    /**
     * Each call builds a new action over the same preferences and product list, as do the save and
     * show calls below.
     */
    fun getSelectedProductAction() = GetSelectedProductAction(preferences, getAllProductsAction)

    fun productSelectionAction() = SaveSelectedProductAction(preferences)

    /**
     * Returns the one sender given at construction, so every caller shares it.
     */
    fun productSelectionEventSender() = productSelectionEventSender

    fun showProductSelectionAction() = ShowProductSelectionAction(getAllProductsAction)
}
