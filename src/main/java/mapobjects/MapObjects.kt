/*
 * Gives the maps utility library's marker, polygon, polyline and ground-overlay managers the names
 * the map code uses.
 */
package mapobjects

typealias MarkerManager = com.google.maps.android.collections.MarkerManager
typealias LayerSource = com.google.maps.android.collections.PolygonManager
typealias LayerStyle = com.google.maps.android.collections.PolylineManager
typealias LayerCallbacks = com.google.maps.android.collections.GroundOverlayManager
