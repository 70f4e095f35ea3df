// Stands in for com.google.android.gms.maps.CameraUpdate and CameraUpdateFactory
// (play-services-maps): a camera move, worked out on a Web Mercator map of 256 dp tiles.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class CameraUpdate internal constructor(internal val apply: (current: CameraPosition, map: GoogleMap) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { _, _ -> position }

    @JvmStatic
    fun newLatLng(latLng: LatLng) = CameraUpdate { current, _ -> CameraPosition.Builder(current).target(latLng).build() }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { current, _ ->
        CameraPosition.Builder(current).target(latLng).zoom(zoom).build()
    }

    /**
     * zoomTo, zoomIn and zoomOut set the zoom with no limit here, while the real map keeps the
     * zoom within its minimum and maximum levels.
     */
    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate { current, _ -> CameraPosition.Builder(current).zoom(zoom).build() }

    @JvmStatic
    fun zoomIn() = CameraUpdate { current, _ -> CameraPosition.Builder(current).zoom(current.zoom + 1).build() }

    @JvmStatic
    fun zoomOut() = CameraUpdate { current, _ -> CameraPosition.Builder(current).zoom(current.zoom - 1).build() }

    /** Like the real one, this needs a laid-out map: it throws while the map has no size. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { current, map ->
        check(map.widthPx > 0 && map.heightPx > 0) { "Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0." }
        fitBounds(current, bounds, map.widthPx, map.heightPx, padding, map.density)
    }

    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int) = CameraUpdate { current, map ->
        fitBounds(current, bounds, width, height, padding, map.density)
    }

    private fun fitBounds(current: CameraPosition, bounds: LatLngBounds, width: Int, height: Int, padding: Int, density: Float): CameraPosition {
        val west = bounds.southwest.longitude
        val east = bounds.northeast.longitude
        val spanX = (east - west) / 360.0
        val spanY = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)
        val usableX = max(1f, (width - 2 * padding) / density) / 256.0
        val usableY = max(1f, (height - 2 * padding) / density) / 256.0
        val zoomX = if (spanX > 0) log2(usableX / spanX) else MAX_ZOOM
        val zoomY = if (spanY > 0) log2(usableY / spanY) else MAX_ZOOM
        val zoom = min(MAX_ZOOM, min(zoomX, zoomY)).toFloat()
        val center = LatLng(
            latitudeOf((mercatorY(bounds.northeast.latitude) + mercatorY(bounds.southwest.latitude)) / 2),
            (west + east) / 2,
        )
        // Keeps the current tilt and bearing, whereas the real newLatLngBounds gives a camera with
        // bearing 0 and tilt 0.
        return CameraPosition.Builder(current).target(center).zoom(zoom).build()
    }

    /** Mercator y of a latitude, in world widths (0 at the equator). */
    internal fun mercatorY(latitude: Double): Double {
        val s = sin(Math.toRadians(latitude.coerceIn(-85.0511, 85.0511)))
        return ln((1 + s) / (1 - s)) / (4 * PI)
    }

    private fun latitudeOf(mercatorY: Double): Double =
        Math.toDegrees(2 * kotlin.math.atan(kotlin.math.exp(mercatorY * 2 * PI)) - PI / 2)

    private const val MAX_ZOOM = 21.0
}
