package app.route

import app.poi.PointOfInterest
import location.Location
import selection.LocationSelection
import selection.selectedLocation

/** A route end picked at [location], still to be confirmed. */
fun locationState(location: Location): LocationSelection = selectedLocation(location)

fun PointOfInterest.toRouteLocation(): Location = Location.Place(location, name)
