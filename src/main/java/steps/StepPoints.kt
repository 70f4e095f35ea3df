package steps

import location.Location
import ride.ProductSelectionContent
import ride.RoutePoint

/** The pickup point of the step's route, or the pickup picked on the map while it has no name; null while there is none. */
fun ProductSelectionContent.pickupLocation(): RoutePoint? =
    route?.pickup ?: (this as? ProductSelectionContent.Departure)?.departure?.location?.pinPoint()

/** The target point of the step's route, or the drop-off picked on the map while it has no name; null while there is none. */
fun ProductSelectionContent.targetLocation(): RoutePoint? =
    route?.target ?: (this as? ProductSelectionContent.Arrival)?.arrivalLocation?.location?.pinPoint()

private fun Location.pinPoint(): RoutePoint? = (this as? Location.Point)?.let { RoutePoint(it.coordinate) }
