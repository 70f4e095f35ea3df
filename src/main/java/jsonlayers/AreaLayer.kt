/*
 * Wraps a GeoJSON area in a maps-utils GeoJsonLayer built on the given marker, polygon, polyline
 * and ground-overlay managers, and exposes it through LayerController. render adds the layer's
 * features to the map and clear removes them. The layer is built once in the constructor, so
 * render and clear always act on the same features.
 */
package jsonlayers

import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.collections.GroundOverlayManager
import com.google.maps.android.collections.MarkerManager
import com.google.maps.android.collections.PolygonManager
import com.google.maps.android.collections.PolylineManager
import com.google.maps.android.data.geojson.GeoJsonLayer
import maplayers.LayerController
import org.json.JSONObject

/** A service area given as GeoJSON, drawn as a GeoJSON layer. */
class AreaLayer(
    map: GoogleMap,
    area: JSONObject,
    markerManager: MarkerManager,
    polygonManager: PolygonManager,
    polylineManager: PolylineManager,
    groundOverlayManager: GroundOverlayManager,
) : LayerController {

    override val geoJsonLayer = GeoJsonLayer(map, area, markerManager, polygonManager, polylineManager, groundOverlayManager)

    override fun render() = geoJsonLayer.addLayerToMap()

    override fun clear() = geoJsonLayer.removeLayerFromMap()
}
