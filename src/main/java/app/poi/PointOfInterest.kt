package app.poi

import geo.Area

/** A place the map marks for picking a route end: a point of interest or a station of the product. */
interface PointOfInterest {
    val id: String
    val name: String
    val location: Area
    val description: String?
}

/** A point of interest of the product's area (a venue). */
data class Venue(
    override val id: String,
    override val name: String,
    override val location: Area,
    override val description: String? = null,
) : PointOfInterest
