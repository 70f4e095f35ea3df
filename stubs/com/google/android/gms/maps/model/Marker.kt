// Stands in for com.google.android.gms.maps.model.MarkerOptions and Marker (play-services-maps):
// a marker's settings, and the marker the map holds until it is removed.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class MarkerOptions {
    var position: LatLng? = null; private set
    var title: String? = null; private set
    var snippet: String? = null; private set
    var icon: BitmapDescriptor? = null; private set
    var anchorU = 0.5f; private set
    var anchorV = 1f; private set
    var isVisible = true; private set
    var alpha = 1f; private set
    var zIndex = 0f; private set
    var rotation = 0f; private set
    var isFlat = false; private set

    fun position(latLng: LatLng) = apply { position = latLng }
    fun title(title: String?) = apply { this.title = title }
    fun snippet(snippet: String?) = apply { this.snippet = snippet }
    fun icon(icon: BitmapDescriptor?) = apply { this.icon = icon }
    fun anchor(u: Float, v: Float) = apply { anchorU = u; anchorV = v }
    fun visible(visible: Boolean) = apply { isVisible = visible }
    fun alpha(alpha: Float) = apply { this.alpha = alpha }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
    fun rotation(rotation: Float) = apply { this.rotation = rotation }
    fun flat(flat: Boolean) = apply { isFlat = flat }
}

class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {
    var position: LatLng = checkNotNull(options.position) { "MarkerOptions needs a position" }
    var title: String? = options.title
    var snippet: String? = options.snippet
    var icon: BitmapDescriptor? = options.icon
    var isVisible: Boolean = options.isVisible
    var alpha: Float = options.alpha
    var zIndex: Float = options.zIndex
    var rotation: Float = options.rotation
    var tag: Any? = null
    val id: String = "m" + nextId++
    var anchorU = options.anchorU; private set
    var anchorV = options.anchorV; private set
    var isInfoWindowShown = false; private set
    var isRemoved = false; private set

    fun setAnchor(u: Float, v: Float) { anchorU = u; anchorV = v }
    /**
     * Sets the flag even on a marker that isn't visible, whereas the real showInfoWindow shows the
     * window only for a visible marker.
     */
    fun showInfoWindow() { isInfoWindowShown = true }
    fun hideInfoWindow() { isInfoWindowShown = false }

    fun remove() {
        isRemoved = true
        map.removeMarker(this)
    }

    private companion object {
        var nextId = 0
    }
}
