package bookingmap

import app.mapstate.AreaSelection
import geo.Area
import ride.ProductSelectionContent
import ride.RideEvent
import ride.withAreaSelection
import ride.withLocation

/** The order of the ride being created is being cancelled (back cancelled the offered order). */
fun RideEvent.isBookingCancellationStarted(): Boolean =
    this is RideEvent.ActiveRideState && content is ProductSelectionContent.Unknown.Cancelled

/** The camera centred on [location] at [zoom]. */
fun mapPositionOf(location: Area, zoom: Float): AreaSelection =
    AreaSelection.Camera(location.latitude, location.longitude, zoom)

fun RideEvent.withMapPosition(position: AreaSelection): RideEvent = withAreaSelection(position)

fun RideEvent.updateLocationPermission(permissionGranted: Boolean): RideEvent =
    withLocation(location.copy(permissionGranted = permissionGranted))
