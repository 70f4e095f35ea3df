// Stands in for com.google.maps.android.data.geojson.GeoJsonLayer and GeoJsonFeature
// (android-maps-utils): reads the polygons of a GeoJSON object (Polygon,
// MultiPolygon, Feature, FeatureCollection) and draws them on the map (through the polygon manager
// when it has one) with the default polygon style.
package com.google.maps.android.data.geojson

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.collections.GroundOverlayManager
import com.google.maps.android.collections.MarkerManager
import com.google.maps.android.collections.PolygonManager
import com.google.maps.android.collections.PolylineManager
import org.json.JSONArray
import org.json.JSONObject

class GeoJsonFeature(val id: String?, val properties: Map<String, String>, val polygons: List<List<List<LatLng>>>) {
    fun getProperty(key: String): String? = properties[key]
    fun hasProperty(key: String): Boolean = key in properties
}

class GeoJsonLayer(private val map: GoogleMap, geoJson: JSONObject, private val polygonManager: PolygonManager? = null) {

    constructor(
        map: GoogleMap,
        geoJson: JSONObject,
        markerManager: MarkerManager,
        polygonManager: PolygonManager,
        polylineManager: PolylineManager,
        groundOverlayManager: GroundOverlayManager,
    ) : this(map, geoJson, polygonManager)

    fun interface OnFeatureClickListener {
        fun onFeatureClick(feature: GeoJsonFeature)
    }

    val features: List<GeoJsonFeature> = parse(geoJson)
    val defaultPolygonStyle = GeoJsonPolygonStyle()
    private val drawn = mutableListOf<Polygon>()
    private var featureClick: OnFeatureClickListener? = null

    /**
     * True only once a polygon is drawn, so a layer without polygons stays false after
     * addLayerToMap; the library reports true after any add.
     */
    val isLayerOnMap: Boolean get() = drawn.isNotEmpty()

    fun addLayerToMap() {
        if (isLayerOnMap) return
        features.forEach { feature ->
            feature.polygons.forEach { rings ->
                val options = defaultPolygonStyle.toPolygonOptions().addAll(rings.first())
                rings.drop(1).forEach { options.addHole(it) }
                drawn += (polygonManager?.addPolygon(options) ?: map.addPolygon(options)).also { it.tag = feature }
            }
        }
    }

    fun removeLayerFromMap() {
        drawn.forEach { it.remove() }
        drawn.clear()
    }

    /**
     * Only stored: nothing here calls it, whereas the library calls it when a drawn feature is
     * clicked.
     */
    fun setOnFeatureClickListener(listener: OnFeatureClickListener?) { featureClick = listener }

    private companion object {
        fun parse(json: JSONObject): List<GeoJsonFeature> = when (json.optString("type")) {
            "FeatureCollection" -> json.getJSONArray("features").let { array -> (0 until array.length()).flatMap { parse(array.getJSONObject(it)) } }
            "Feature" -> listOf(GeoJsonFeature(json.optString("id").ifEmpty { null }, properties(json.optJSONObject("properties")), polygons(json.optJSONObject("geometry"))))
            "Polygon", "MultiPolygon" -> listOf(GeoJsonFeature(null, emptyMap(), polygons(json)))
            else -> emptyList()
        }

        /**
         * A JSON null becomes the string "null" here; the library stores null for it.
         */
        fun properties(json: JSONObject?): Map<String, String> =
            json?.keys()?.asSequence()?.associateWith { json.get(it).toString() } ?: emptyMap()

        fun polygons(geometry: JSONObject?): List<List<List<LatLng>>> = when (geometry?.optString("type")) {
            "Polygon" -> listOf(rings(geometry.getJSONArray("coordinates")))
            "MultiPolygon" -> geometry.getJSONArray("coordinates").let { array -> (0 until array.length()).map { rings(array.getJSONArray(it)) } }
            else -> emptyList()
        }

        fun rings(array: JSONArray): List<List<LatLng>> = (0 until array.length()).map { index ->
            val ring = array.getJSONArray(index)
            (0 until ring.length()).map { ring.getJSONArray(it).let { point -> LatLng(point.getDouble(1), point.getDouble(0)) } }
        }
    }
}
