package maplayers

import com.google.maps.android.data.geojson.GeoJsonLayer

/** An area layer drawn on the map: it is styled, then rendered, and cleared when replaced. */
interface LayerController {
    val geoJsonLayer: GeoJsonLayer

    fun render()

    fun clear()
}
