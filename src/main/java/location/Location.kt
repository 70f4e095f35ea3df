package location

import geo.Area as Coordinate

sealed interface Location {
    val coordinate: Coordinate

    data class Area(
        override val coordinate: Coordinate,
        val placeId: String,
        val name: String,
        val address: String,
        val cityIata: String?,
        val countryIso: String?,
        val stateIso: String?,
        val timeZoneName: String?,
    ) : Location

    /** A named place picked on the map or in the search. */
    data class Place(override val coordinate: Coordinate, val name: String) : Location

    /** A bare point on the map, without a name. */
    data class Point(override val coordinate: Coordinate) : Location
}
