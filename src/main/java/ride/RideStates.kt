package ride

import com.dormeria.lib.api.models.ApiProduct

/** Steps of the ride creation made anew from parts of another step. */
object RideStates {
    /** The products step [step] with [products] and [selectedProduct]; route and announcements stay. */
    fun updateProducts(
        step: ProductSelectionContent.Products,
        products: List<ApiProduct>,
        selectedProduct: ApiProduct?,
    ): ProductSelectionContent.Products = when (step) {
        is ProductSelectionContent.Products.Loaded ->
            step.copy(content = step.content.copy(products = products), selectedProduct = selectedProduct)
        is ProductSelectionContent.Products.Error ->
            step.copy(products = products, selectedProduct = selectedProduct)
    }

    /** The ready ride with the backend's newer [rideData], priced or not as [status] says. */
    fun transition(
        ready: ProductSelectionContent.Loaded.Ready,
        rideData: RideModel,
        status: RideStatus,
    ): ProductSelectionContent.Loaded.Ready = ready.copy(lookup = rideData, status = status)
}

/** The step a ride that no longer fits starts over from: its solutions are inquired anew. */
fun resetContent(content: ProductSelectionContent): ProductSelectionContent = ProductSelectionContent.Loading
