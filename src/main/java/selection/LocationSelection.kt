package selection

import location.Location
import places.AreaValue
import ride.ProductSelectionContent
import station.Station

/** A route end picked on the map: its [location] (none yet), and whether the user has confirmed it. */
data class LocationSelection(val location: Location?, val isConfirmed: Boolean = false)

fun selectedLocation(location: Location?): LocationSelection = LocationSelection(location, isConfirmed = false)

fun confirmedLocation(location: Location?): LocationSelection = LocationSelection(location, isConfirmed = true)

/** A point picked on the map at [address]'s area becomes the place of that address; any other pick stays. */
fun LocationSelection.withAddress(address: AreaValue.Address): LocationSelection =
    if (location is Location.Point && location.coordinate == address.area) copy(location = Location.Place(address.area, address.text)) else this

/** Whether the route end picked in this step still waits for a location; other steps pick none. */
fun ProductSelectionContent.isSelectionPending(): Boolean = when (this) {
    is ProductSelectionContent.Departure -> departure.location == null
    is ProductSelectionContent.Arrival -> arrivalLocation.location == null
    else -> false
}

/** The station as the station picker offers it. */
fun Station.toMapStation(): AreaValue.Item = AreaValue.Item(center, details.name, id)
