package ride

import com.dormeria.lib.api.models.ApiProduct
import geo.Area

/** Where the ride creation goes back to choosing, from a step past the choice; the points picked on the map. */
object AreaLookup {
    /** The choosing step of [step]: the step itself while choosing a product, else null. */
    fun findSelectionContent(step: ProductSelectionContent): ProductSelectionContent? = when (step) {
        is ProductSelectionContent.Products, is ProductSelectionContent.ProductSelection -> step
        else -> null
    }

    /** The products step for [step]'s route and product, whose products are still to load. */
    fun defaultSelectionContent(step: ProductSelectionContent): ProductSelectionContent =
        ProductSelectionContent.Products.Loaded(
            content = ProductsContent(emptyList()),
            selectedProduct = productOf(step),
            route = step.route,
        )

    /** The pickup point picked so far in [step]; null before one is picked. */
    fun departureArea(step: ProductSelectionContent.Departure): Area? = step.departure.location?.coordinate

    /** The drop-off point picked so far in [step]; null before one is picked. */
    fun arrivalArea(step: ProductSelectionContent.Arrival): Area? = step.arrivalLocation.location?.coordinate

    private fun productOf(step: ProductSelectionContent): ApiProduct? = when (step) {
        is ProductSelectionContent.Loaded -> step.ride.product
        is ProductSelectionContent.Unknown -> step.request.product
        is ProductSelectionContent.Offered -> step.selection
        is ProductSelectionContent.OfferedState.Selected -> step.product
        is ProductSelectionContent.OfferedState.Solutions -> step.product
        is ProductSelectionContent.Products -> step.selectedProduct
        else -> null
    }
}
