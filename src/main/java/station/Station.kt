/*
 * A station acts as a PointOfInterest whose name and description are read from its details and
 * whose location is its center area.
 */
package station

import app.poi.PointOfInterest
import geo.Area

/** A stop of a product where rides start or end. */
data class Station(
    override val id: String,
    val center: Area,
    val details: StationDetails,
    val productId: String,
    val stationType: StationType,
) : PointOfInterest {
    /**
     * These are getters, so they are read from details on every access; a copy with new details
     * reports the new values.
     */
    override val name: String get() = details.name
    override val location: Area get() = center
    override val description: String? get() = details.description

    data class StationDetails(
        val description: String,
        val address: String,
        val city: String,
        val country: String,
        val image: String?,
        val name: String,
        val zipCode: String,
        val state: String,
    )

    /**
     * Has one value, so every station carries the same type.
     */
    enum class StationType { STATION }
}
