package places

import geo.Area

/** A place on the map as the app refers to it. */
sealed interface AreaValue {
    val area: Area

    data class Named(override val area: Area, val name: String) : AreaValue
}
