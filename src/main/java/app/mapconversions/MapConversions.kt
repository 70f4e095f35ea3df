/*
 * Converts between the geo module's boxes and points and the Maps SDK's coordinate types and map
 * viewports.
 */
package app.mapconversions

import app.mapstate.AreaSelection
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import geo.Area
import geo.BoundingBox
import mapping.toArea
import mapping.toLatLng

fun BoundingBox.toLatLngBounds(): LatLngBounds = LatLngBounds(southWest.toLatLng(), northEast.toLatLng())

fun LatLng.toPoint(): Area = toArea()

/**
 * The zoom is passed in because an Area holds only a latitude and a longitude.
 */
fun Area.toViewport(zoom: Float): AreaSelection.MapViewport = AreaSelection.MapViewport(latitude, longitude, zoom)
