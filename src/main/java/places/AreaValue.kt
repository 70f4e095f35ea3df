package places

import geo.Area

/** A place on the map as the app refers to it. */
sealed interface AreaValue {
    val area: Area

    data class Named(override val area: Area, val name: String) : AreaValue

    /** A route end chosen for a ride: a point, with its name, or a station of the product. */
    data class Location(override val area: Area, val name: String?, val stationId: String? = null) : AreaValue

    /** A station offered in the station picker. */
    data class Item(override val area: Area, val label: String, val stationId: String) : AreaValue {
        fun label(): String = label
    }

    /** The address that reverse geocoding found for [area]. */
    data class Address(override val area: Area, val text: String) : AreaValue
}
