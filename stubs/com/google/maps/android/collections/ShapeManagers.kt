// Stands in for com.google.maps.android.collections.PolygonManager, PolylineManager and
// GroundOverlayManager (android-maps-utils): the managers of a map's shapes that a GeoJSON layer
// draws through; here they hand the shapes straight to the map.
package com.google.maps.android.collections

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions

open class PolygonManager(private val map: GoogleMap) {
    fun addPolygon(options: PolygonOptions): Polygon = map.addPolygon(options)
}

open class PolylineManager(val map: GoogleMap)

open class GroundOverlayManager(val map: GoogleMap)
