package location

import geo.Area as Coordinate

sealed interface Location {
    data class Area(
        val coordinate: Coordinate,
        val placeId: String,
        val name: String,
        val address: String,
        val cityIata: String?,
        val countryIso: String?,
        val stateIso: String?,
        val timeZoneName: String?,
    ) : Location
}
