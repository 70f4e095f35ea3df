package app.booking

import app.catalog.GetAllProductsAction
import app.options.ProductSelectionContent

class ProductAvailabilityChecker(
    private val getAllProductsAction: GetAllProductsAction
) : ShouldShowProductSelectionButtonAction {

    /**
     * If the content says to skip the check, this returns false without fetching products.
     */
    override suspend fun hasProducts(content: ProductSelectionContent): Boolean {
        return !content.shouldSkipCheck() && getAllProductsAction.execute().isSuccessful()
    }
}
