// Stands in for com.google.android.gms.maps.model.CameraPosition (play-services-maps): where the
// map's camera looks (target, zoom, tilt, bearing).
package com.google.android.gms.maps.model

/**
 * No check here on tilt, which the real constructor limits to 0 to 90 by throwing, and bearing is
 * kept as given rather than brought into 0 to 360.
 */
data class CameraPosition(
    @JvmField val target: LatLng,
    @JvmField val zoom: Float,
    @JvmField val tilt: Float = 0f,
    @JvmField val bearing: Float = 0f,
) {
    class Builder() {
        private var target = LatLng(0.0, 0.0)
        private var zoom = 0f
        private var tilt = 0f
        private var bearing = 0f

        constructor(previous: CameraPosition) : this() {
            target = previous.target; zoom = previous.zoom; tilt = previous.tilt; bearing = previous.bearing
        }

        fun target(location: LatLng) = apply { target = location }
        fun zoom(zoom: Float) = apply { this.zoom = zoom }
        fun tilt(tilt: Float) = apply { this.tilt = tilt }
        fun bearing(bearing: Float) = apply { this.bearing = bearing }
        fun build() = CameraPosition(target, zoom, tilt, bearing)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()

        @JvmStatic
        fun builder(camera: CameraPosition) = Builder(camera)

        @JvmStatic
        fun fromLatLngZoom(target: LatLng, zoom: Float) = CameraPosition(target, zoom)
    }
}
