package navigation

import camera.MapMovement
import ride.AreaLookup
import ride.Order
import ride.ProductSelectionContent
import ride.ProductsContent
import ride.RideDetails
import selection.LocationSelection

/**
 * The step that back leads to from [content]: the step before it, with what was picked there; from a created ride,
 * the products step. Null where back leaves the ride creation (while choosing the product or its time, or before
 * the backend has answered).
 */
fun backTargetOf(content: ProductSelectionContent): ProductSelectionContent? = when (content) {
    is ProductSelectionContent.Hidden -> content.previous
    is ProductSelectionContent.Offered ->
        ProductSelectionContent.Products.Loaded(ProductsContent(content.products), content.selection, content.location)
    is ProductSelectionContent.Departure -> ProductSelectionContent.ProductDetails(null, null, null, null, MapMovement.IDLE, null, content.product)
    is ProductSelectionContent.Arrival -> ProductSelectionContent.Departure(
        LocationSelection(content.departure), content.area, content.product, bookingTime = content.bookingTime, series = content.series,
    )
    is ProductSelectionContent.Options -> ProductSelectionContent.Arrival(
        LocationSelection(content.arrival), content.product.productArea, content.product,
        departure = content.departure, bookingTime = content.bookingTime, series = content.series,
    )
    is ProductSelectionContent.Unknown,
    is ProductSelectionContent.Loaded,
    is ProductSelectionContent.OfferedState,
    -> AreaLookup.defaultSelectionContent(content)
    else -> null
}

/** The unknown order [order] of [content], now cancelled. */
fun cancelledContent(
    content: ProductSelectionContent.Unknown.Other,
    order: Order,
    details: RideDetails?,
): ProductSelectionContent.Unknown.Cancelled = ProductSelectionContent.Unknown.Cancelled(content.request, order, details)
