package place

import android.os.Parcelable
import geo.Area
import kotlinx.parcelize.Parcelize
import location.Location

/**
 * A route end the ride creation is given or shows: a point on the map (named or not), or an item
 * picked from a list (a place looked up, a station), which stays where it is.
 */
sealed interface Locatable : Parcelable {
    val latitude: Double
    val longitude: Double

    val area: Area get() = Area(latitude, longitude)

    @Parcelize
    data class LocatablePoint(
        override val latitude: Double,
        override val longitude: Double,
        val name: String? = null,
    ) : Locatable

    @Parcelize
    data class LocatableItem(
        val id: String,
        override val latitude: Double,
        override val longitude: Double,
        val name: String,
    ) : Locatable
}

/** A looked-up place is an item; a place or point picked on the map is a point. */
fun Location.toLocatable(): Locatable = when (this) {
    is Location.Area -> Locatable.LocatableItem(placeId, coordinate.latitude, coordinate.longitude, name)
    is Location.Place -> Locatable.LocatablePoint(coordinate.latitude, coordinate.longitude, name)
    is Location.Point -> Locatable.LocatablePoint(coordinate.latitude, coordinate.longitude)
}
