package geofence

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import geo.Area
import geo.BoundingBox

/** A product area's marker on the map: a point inside the area, and whether it is the selected one. */
data class Geofence(
    val id: String,
    val name: String,
    val isInside: Boolean,
    val center: Area,
    val bounds: BoundingBox,
) : ClusterItem {
    val boundingBox: BoundingBox get() = bounds

    override fun getPosition(): LatLng = LatLng(center.latitude, center.longitude)

    override fun getTitle(): String = name

    override fun getSnippet(): String? = null
}
