/*
 * Offers product selection only when the content does not skip the check and fetching all products
 * succeeds. A skipped check never triggers the fetch.
 */
package app.booking

import products.GetAllProductsAction
import ride.ProductSelectionContent

class ProductAvailabilityChecker(
    private val getAllProductsAction: GetAllProductsAction
) : ShouldShowProductSelectionButtonAction {

    override suspend fun hasProducts(content: ProductSelectionContent): Boolean {
        return !content.shouldSkipCheck() && getAllProductsAction.execute().isSuccessful()
    }
}
