// Stands in for com.google.android.gms.maps.GoogleMap and OnMapReadyCallback
// (play-services-maps), which draw through Google Play services and can't run here. The map keeps
// the markers, shapes, padding, style and camera it is given, and calls its listeners as the real
// map does: camera moves report start, move and idle; taps on a marker or the map go to the
// listeners (see tapMarker/tapMap, which stand for the user's finger).
package com.google.android.gms.maps

import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

class GoogleMap internal constructor(private val view: View?) {

    fun interface OnCameraMoveStartedListener {
        fun onCameraMoveStarted(reason: Int)

        companion object {
            const val REASON_GESTURE = 1
            const val REASON_API_ANIMATION = 2
            const val REASON_DEVELOPER_ANIMATION = 3
        }
    }

    fun interface OnCameraMoveListener { fun onCameraMove() }
    fun interface OnCameraIdleListener { fun onCameraIdle() }
    fun interface OnMapClickListener { fun onMapClick(point: LatLng) }
    fun interface OnMarkerClickListener { fun onMarkerClick(marker: Marker): Boolean }
    fun interface OnInfoWindowClickListener { fun onInfoWindowClick(marker: Marker) }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    var cameraPosition: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    val uiSettings = UiSettings()
    /**
     * The real GoogleMap has no public lists of its markers, polygons and polylines; these let a
     * test see what has been drawn.
     */
    val markers = mutableListOf<Marker>()
    val polygons = mutableListOf<Polygon>()
    val polylines = mutableListOf<Polyline>()
    var padding = intArrayOf(0, 0, 0, 0)
        private set
    var mapStyle: Any? = null
        private set
    /**
     * A plain flag here; the real setter throws SecurityException unless the app holds a location
     * permission.
     */
    var isMyLocationEnabled = false
    var infoWindowAdapter: InfoWindowAdapter? = null
        private set

    internal val widthPx: Int get() = (view?.width ?: 0) - padding[0] - padding[2]
    internal val heightPx: Int get() = (view?.height ?: 0) - padding[1] - padding[3]
    internal val density: Float get() = view?.resources?.displayMetrics?.density ?: 1f

    private var moveStarted: OnCameraMoveStartedListener? = null
    private var move: OnCameraMoveListener? = null
    private var idle: OnCameraIdleListener? = null
    private var mapClick: OnMapClickListener? = null
    private var markerClick: OnMarkerClickListener? = null
    private var infoWindowClick: OnInfoWindowClickListener? = null

    fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) { moveStarted = listener }
    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) { move = listener }
    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) { idle = listener }
    fun setOnMapClickListener(listener: OnMapClickListener?) { mapClick = listener }
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) { markerClick = listener }
    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) { infoWindowClick = listener }
    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) { infoWindowAdapter = adapter }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) { padding = intArrayOf(left, top, right, bottom) }

    /**
     * Returns true without reading the style; the real map returns false when the style can't be
     * parsed.
     */
    fun setMapStyle(style: Any?): Boolean { mapStyle = style; return true }

    fun addMarker(options: MarkerOptions): Marker = Marker(this, options).also { markers += it }
    fun addPolygon(options: PolygonOptions): Polygon = Polygon(this, options).also { polygons += it }
    fun addPolyline(options: PolylineOptions): Polyline = Polyline(this, options).also { polylines += it }

    internal fun removeMarker(marker: Marker) { markers -= marker }
    internal fun removePolygon(polygon: Polygon) { polygons -= polygon }
    internal fun removePolyline(polyline: Polyline) { polylines -= polyline }

    fun clear() {
        markers.clear(); polygons.clear(); polylines.clear()
    }

    fun moveCamera(update: CameraUpdate) = moveTo(update.apply(cameraPosition, this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)

    fun animateCamera(update: CameraUpdate) = animateCamera(update, null)

    fun animateCamera(update: CameraUpdate, callback: CancelableCallback?) = animateCamera(update, DEFAULT_ANIMATION_MS, callback)

    /**
     * Ignores durationMs and jumps at once, calling onFinish before it returns; the real map
     * animates over that time and calls onCancel if the move is interrupted.
     */
    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        moveTo(update.apply(cameraPosition, this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
        callback?.onFinish()
    }

    fun stopAnimation() = Unit

    /** The user drags the map so that it looks at [position]. */
    fun dragTo(position: CameraPosition) = moveTo(position, OnCameraMoveStartedListener.REASON_GESTURE)

    /** The user taps [marker]: the listener may consume it, else the camera centres it and its info window opens. */
    fun tapMarker(marker: Marker) {
        if (markerClick?.onMarkerClick(marker) == true) return
        moveTo(CameraPosition.Builder(cameraPosition).target(marker.position).build(), OnCameraMoveStartedListener.REASON_API_ANIMATION)
        if (marker.title != null || infoWindowAdapter != null) marker.showInfoWindow()
    }

    /** The user taps the info window of [marker]. */
    fun tapInfoWindow(marker: Marker) { infoWindowClick?.onInfoWindowClick(marker) }

    /** The user taps the map at [point], away from any marker. */
    fun tapMap(point: LatLng) {
        markers.forEach { it.hideInfoWindow() }
        mapClick?.onMapClick(point)
    }

    /**
     * Reports one move and then idle for each change; the real map calls onCameraMove repeatedly
     * while the camera moves.
     */
    private fun moveTo(position: CameraPosition, reason: Int) {
        moveStarted?.onCameraMoveStarted(reason)
        cameraPosition = position
        move?.onCameraMove()
        idle?.onCameraIdle()
    }

    private companion object {
        const val DEFAULT_ANIMATION_MS = 300
    }
}
