package navigation

import ride.AreaLookup
import ride.Order
import ride.ProductSelectionContent
import ride.ProductsContent
import ride.RideDetails

/**
 * The step that back leads to from [content]; null where back leaves the ride creation (while
 * choosing the product, or before the backend has answered).
 */
fun backTargetOf(content: ProductSelectionContent): ProductSelectionContent? = when (content) {
    is ProductSelectionContent.Hidden -> content.previous
    is ProductSelectionContent.Offered ->
        ProductSelectionContent.Products.Loaded(ProductsContent(content.products), content.selection, content.location)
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
