package app.mapitems

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/** A point of interest or station on the map. */
data class MapItem(
    val id: String,
    private val location: LatLng,
    private val name: String?,
    private val description: String? = null,
) : ClusterItem {
    override fun getPosition(): LatLng = location
    override fun getTitle(): String? = name
    override fun getSnippet(): String? = description
}

/** A map item about to be drawn, with the marker settings its icon provider fills in. */
class MarkerItem(val item: MapItem, val options: MarkerOptions)

fun poiIconProvider(context: Context): (MarkerItem) -> Unit =
    { it.options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)) }

fun stationIconProvider(context: Context): (MarkerItem) -> Unit =
    { it.options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)) }

/** Draws map items with the icons of [style]. */
class MarkerItemRenderer(
    context: Context,
    map: GoogleMap,
    manager: ClusterManager<MapItem>,
    private val style: (MarkerItem) -> Unit,
) : DefaultClusterRenderer<MapItem>(context, map, manager) {
    override fun onBeforeClusterItemRendered(item: MapItem, markerOptions: MarkerOptions) = style(MarkerItem(item, markerOptions))
}

/** The info window of a map item: its title and description; it reports the marker it opens on. */
class MarkerInfoWindow(
    private val context: Context,
    private val onOpened: (Marker) -> Unit,
) : GoogleMap.InfoWindowAdapter {

    private var item: MapItem? = null

    fun bind(item: MapItem) {
        this.item = item
    }

    override fun getInfoWindow(marker: Marker): View? = null

    override fun getInfoContents(marker: Marker): View {
        onOpened(marker)
        val shown = item
        return TextView(context).apply {
            text = listOfNotNull(shown?.title ?: marker.title, shown?.snippet ?: marker.snippet).joinToString("\n")
        }
    }
}
