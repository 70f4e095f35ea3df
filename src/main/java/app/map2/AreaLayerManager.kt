/*
 * Keeps one rendered layer per area object, built by the injected factory. Each update replaces
 * any old layer for that area, and every method is synchronized on the manager, so update's call
 * to remove reenters the same lock.
 */
package app.map2

import app.map.GoogleMapHandle
import mapobjects.LayerCallbacks
import mapobjects.LayerSource
import mapobjects.LayerStyle
import mapobjects.MarkerManager
import maplayers.LayerController
import jsonlayers.AreaLayer
import org.json.JSONObject

class AreaLayerManager(
    private val map: GoogleMapHandle,
    private val markerManager: MarkerManager,
    private val createJsonLayer: (GoogleMapHandle, JSONObject) -> AreaLayer = { map, area ->
        AreaLayer(
            map,
            area,
            markerManager,
            LayerSource(map),
            LayerStyle(map),
            LayerCallbacks(map)
        )
    }
) {

    // Each entry's layer is cleared before the entry is dropped, in both clear and remove.
    private val layers = mutableMapOf<JSONObject, LayerController>()

    @Synchronized
    fun clear() {
        layers.values.forEach { it.clear() }
        layers.clear()
    }

    @Synchronized
    fun remove(area: JSONObject) {
        layers[area]?.clear()
        layers.remove(area)
    }

    @Synchronized
    fun update(area: JSONObject, configure: LayerController.() -> Unit) {
        remove(area)

        val layer = createJsonLayer(map, area)
        // Configuration runs before render, so the caller's settings are in place for the first
        // draw.
        configure(layer)
        layer.render()

        layers[area] = layer
    }
}
