package app.mapview

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import app.R
import app.mapitems.MapItem
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.collections.MarkerManager

/** The route's markers on the map: each new list replaces the markers drawn before. */
class MapMarkers(map: GoogleMap, context: Context, markerManager: MarkerManager) {
    private val collection = markerManager.newCollection()
    private val shown = mutableListOf<Marker>()

    fun setMarkers(markers: List<MapItem>) {
        shown.forEach { collection.remove(it) }
        shown.clear()
        markers.forEach { item ->
            shown += collection.addMarker(MarkerOptions().position(item.position).title(item.title).snippet(item.snippet))
        }
    }
}

/** The ride's tracks on the map: each new list replaces the lines drawn before. */
class MapPolylines(private val map: GoogleMap, private val resources: Resources) {
    private val shown = mutableListOf<Polyline>()

    fun setTracks(tracks: List<List<LatLng>>) {
        shown.forEach { it.remove() }
        shown.clear()
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
        tracks.forEach { track -> shown += map.addPolyline(PolylineOptions().addAll(track).width(width)) }
    }
}

/** Animates the camera so that it shows all of [bounds]. */
fun GoogleMap.animateToBounds(bounds: LatLngBounds) = animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))

/** Styles the map with the app's map style. */
fun GoogleMap.applyMapStyle(context: Context) = setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))
