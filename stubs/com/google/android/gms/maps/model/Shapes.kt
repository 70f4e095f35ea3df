// Stands in for com.google.android.gms.maps.model.PolygonOptions/Polygon and
// PolylineOptions/Polyline (play-services-maps): shapes the map holds until they are removed.
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class PolygonOptions {
    val points = mutableListOf<LatLng>()
    val holes = mutableListOf<List<LatLng>>()
    var strokeWidth = 10f; private set
    var strokeColor = 0xFF000000.toInt(); private set
    var fillColor = 0; private set
    var zIndex = 0f; private set
    var isVisible = true; private set
    var isClickable = false; private set

    fun add(point: LatLng) = apply { points += point }
    fun addAll(points: Iterable<LatLng>) = apply { this.points += points }
    fun addHole(points: Iterable<LatLng>) = apply { holes += points.toList() }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun fillColor(color: Int) = apply { fillColor = color }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
    fun visible(visible: Boolean) = apply { isVisible = visible }
    fun clickable(clickable: Boolean) = apply { isClickable = clickable }
}

/**
 * Unlike the real Polygon, this one has no id.
 */
class Polygon internal constructor(private val map: GoogleMap, options: PolygonOptions) {
    var points: List<LatLng> = options.points.toList()
    var holes: List<List<LatLng>> = options.holes.toList()
    var strokeWidth = options.strokeWidth
    var strokeColor = options.strokeColor
    var fillColor = options.fillColor
    var zIndex = options.zIndex
    var isVisible = options.isVisible
    var isClickable = options.isClickable
    var tag: Any? = null

    fun remove() = map.removePolygon(this)
}

/**
 * The real PolylineOptions also has clickable and geodesic settings, which this one lacks.
 */
class PolylineOptions {
    val points = mutableListOf<LatLng>()
    var width = 10f; private set
    var color = 0xFF000000.toInt(); private set
    var zIndex = 0f; private set
    var isVisible = true; private set

    fun add(point: LatLng) = apply { points += point }
    fun addAll(points: Iterable<LatLng>) = apply { this.points += points }
    fun width(width: Float) = apply { this.width = width }
    fun color(color: Int) = apply { this.color = color }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
    fun visible(visible: Boolean) = apply { isVisible = visible }
}

/**
 * Unlike the real Polyline, this one has no id and no clickable flag.
 */
class Polyline internal constructor(private val map: GoogleMap, options: PolylineOptions) {
    var points: List<LatLng> = options.points.toList()
    var width = options.width
    var color = options.color
    var zIndex = options.zIndex
    var isVisible = options.isVisible
    var tag: Any? = null

    fun remove() = map.removePolyline(this)
}
