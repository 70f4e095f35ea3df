package location

import geo.Area

/** A route end as the route's pins label it: with the name it is known by, or without. */
sealed interface AreaValue {
    val area: Area

    data class Named(override val area: Area, val text: String) : AreaValue

    data class Unnamed(override val area: Area) : AreaValue
}
