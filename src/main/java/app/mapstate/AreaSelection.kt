package app.mapstate

import geo.Area
import geo.BoundingBox

/** What the map's camera shows: a centre and zoom, or a box to fit. */
sealed class AreaSelection {

    /** The camera looks at one point with one zoom. */
    open class Camera(val latitude: Double, val longitude: Double, val zoom: Float) : AreaSelection() {
        val area: Area get() = Area(latitude, longitude)

        override fun equals(other: Any?) =
            other is Camera && other.latitude == latitude && other.longitude == longitude && other.zoom == zoom

        override fun hashCode() = (latitude.hashCode() * 31 + longitude.hashCode()) * 31 + zoom.hashCode()
    }

    /** Where the map came to rest, as the map reports it. */
    class MapViewport(latitude: Double, longitude: Double, zoom: Float) : Camera(latitude, longitude, zoom)

    /** The camera fits the box. */
    data class Bounds(val boundingBox: BoundingBox) : AreaSelection()
}
