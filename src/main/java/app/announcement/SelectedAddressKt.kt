/*
 * Rewrites the places held in product selection content so that every place located in the same
 * area as a chosen address takes that address. withState picks the rewrite by content kind, and
 * Locatable.withAddress decides for each place whether it matches. addressOf reads the located
 * area back out of a place.
 */
package app.announcement

import area.AreaValue
import geo.Area
import ride.ProductSelectionContent
import place.Locatable
import ride.mapValue

private fun ProductSelectionContent.Booking.withAddress(address: AreaValue.Selected) =
    copy(location = location.withAddress(address))

private fun ProductSelectionContent.Pair.withAddress(address: AreaValue.Selected) =
    copy(
        pickup = pickup.withAddress(address),
        dropoff = dropoff?.withAddress(address)
    )

private fun ProductSelectionContent.Form.withAddress(address: AreaValue.Selected) =
    copy(
        origin = origin?.withAddress(address),
        destination = destination?.withAddress(address)
    )

private fun ProductSelectionContent.Summary.withAddress(address: AreaValue.Selected) =
    copy(
        origin = origin?.withAddress(address),
        destination = destination?.withAddress(address)
    )

/**
 * Only a Located value whose area equals the address's area is replaced. Every other place is
 * returned as it is.
 */
private fun Locatable.withAddress(address: AreaValue.Selected): Locatable {
    val value = areaValue

    return if (value is AreaValue.Located && value.area == address.area) {
        locationWithAddress(address)
    } else {
        this
    }
}

private fun Locatable.locationWithAddress(address: AreaValue.Selected) =
    mapValue(this) { address }

/**
 * The four kinds that hold places are rewritten. Empty, Initial, offered and loading content are
 * returned unchanged.
 */
fun ProductSelectionContent.withState(address: AreaValue.Selected) =
    when (this) {
        is ProductSelectionContent.Booking -> withAddress(address)
        is ProductSelectionContent.Pair -> withAddress(address)
        is ProductSelectionContent.Form -> withAddress(address)
        is ProductSelectionContent.Summary -> withAddress(address)
        is ProductSelectionContent.Empty,
        is ProductSelectionContent.Initial,
        is ProductSelectionContent.OfferedState,
        is ProductSelectionContent.Loading -> this
    }

/**
 * Yields null for a null locatable and for any value that is not Located.
 */
fun addressOf(locatable: Locatable?): Area? =
    when (val value = locatable?.areaValue) {
        is AreaValue.Located -> value.area
        else -> null
    }
