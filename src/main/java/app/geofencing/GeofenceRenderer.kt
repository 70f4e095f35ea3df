/*
 * Extends the maps-utils cluster renderer for Geofence items, changing only the cluster threshold
 * and how markers are decorated before drawing.
 */
package app.geofencing

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import geofence.Geofence

/** Draws the product areas' geofence markers; two or more close ones share a cluster marker with their count. */
class GeofenceRenderer(context: Context, map: GoogleMap, manager: ClusterManager<Geofence>) :
    DefaultClusterRenderer<Geofence>(context, map, manager) {

    init {
        // Any two grouped geofences draw as one cluster rather than separately.
        minClusterSize = 2
    }

    override fun onBeforeClusterItemRendered(item: Geofence, markerOptions: MarkerOptions) {
        // Every single geofence gets the same azure default pin, whatever its data.
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
    }

    override fun onBeforeClusterRendered(cluster: Cluster<Geofence>, markerOptions: MarkerOptions) {
        // For example, three geofences in one cluster give a marker titled 3.
        markerOptions.title(cluster.size.toString())
    }
}
