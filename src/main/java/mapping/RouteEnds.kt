package mapping

import geo.Area
import location.AreaValue
import location.Location
import ride.ProductSelectionContent
import ride.RoutePoint

/** Where the step's ride starts: the pickup being picked on the map, else the route's pickup. */
fun ProductSelectionContent.startArea(): AreaValue? =
    (this as? ProductSelectionContent.Departure)?.departure?.location?.toAreaValue() ?: route?.pickup?.toAreaValue()

/** Where the step's ride ends: the drop-off being picked on the map, else the route's target. */
fun ProductSelectionContent.endArea(): AreaValue? =
    (this as? ProductSelectionContent.Arrival)?.arrivalLocation?.location?.toAreaValue() ?: route?.target?.toAreaValue()

fun ProductSelectionContent.routeOrigin(): Area? = startArea()?.area

fun ProductSelectionContent.routeDestination(): Area? = endArea()?.area

private fun Location.toAreaValue(): AreaValue = when (this) {
    is Location.Area -> AreaValue.Named(coordinate, name)
    is Location.Place -> AreaValue.Named(coordinate, name)
    is Location.Point -> AreaValue.Unnamed(coordinate)
}

private fun RoutePoint.toAreaValue(): AreaValue =
    address?.let { AreaValue.Named(area, it.text) } ?: AreaValue.Unnamed(area)
