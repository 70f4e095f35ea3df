// Stands in for com.google.maps.android.clustering.view.ClusterRenderer and DefaultClusterRenderer
// (android-maps-utils): draws clusters of at least minClusterSize items as one marker and the
// other items as their own markers, in the cluster manager's marker collections.
package com.google.maps.android.clustering.view

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager

interface ClusterRenderer<T : ClusterItem> {
    fun onClustersChanged(clusters: Set<Cluster<T>>)
    fun setOnClusterClickListener(listener: ClusterManager.OnClusterClickListener<T>?)
    fun setOnClusterInfoWindowClickListener(listener: ClusterManager.OnClusterInfoWindowClickListener<T>?)
    fun setOnClusterItemClickListener(listener: ClusterManager.OnClusterItemClickListener<T>?)
    fun setOnClusterItemInfoWindowClickListener(listener: ClusterManager.OnClusterItemInfoWindowClickListener<T>?)
    fun onAdd()
    fun onRemove()
}

open class DefaultClusterRenderer<T : ClusterItem>(
    protected val context: Context,
    protected val map: GoogleMap,
    private val clusterManager: ClusterManager<T>,
) : ClusterRenderer<T> {

    var minClusterSize: Int = 4

    private val itemMarkers = linkedMapOf<T, Marker>()
    private val clusterMarkers = linkedMapOf<Cluster<T>, Marker>()
    private var clusterClick: ClusterManager.OnClusterClickListener<T>? = null
    private var clusterInfoWindowClick: ClusterManager.OnClusterInfoWindowClickListener<T>? = null
    private var itemClick: ClusterManager.OnClusterItemClickListener<T>? = null
    private var itemInfoWindowClick: ClusterManager.OnClusterItemInfoWindowClickListener<T>? = null

    override fun onAdd() {
        clusterManager.markerCollection.setOnMarkerClickListener { marker ->
            getClusterItem(marker)?.let { itemClick?.onClusterItemClick(it) } ?: false
        }
        clusterManager.markerCollection.setOnInfoWindowClickListener { marker ->
            getClusterItem(marker)?.let { itemInfoWindowClick?.onClusterItemInfoWindowClick(it) }
        }
        clusterManager.clusterMarkerCollection.setOnMarkerClickListener { marker ->
            getCluster(marker)?.let { clusterClick?.onClusterClick(it) } ?: false
        }
        clusterManager.clusterMarkerCollection.setOnInfoWindowClickListener { marker ->
            getCluster(marker)?.let { clusterInfoWindowClick?.onClusterInfoWindowClick(it) }
        }
    }

    override fun onRemove() {
        clusterManager.markerCollection.setOnMarkerClickListener(null)
        clusterManager.markerCollection.setOnInfoWindowClickListener(null)
        clusterManager.clusterMarkerCollection.setOnMarkerClickListener(null)
        clusterManager.clusterMarkerCollection.setOnInfoWindowClickListener(null)
    }

    override fun onClustersChanged(clusters: Set<Cluster<T>>) {
        // All markers are removed and redrawn on every call, so a Marker from an earlier call is
        // stale; the library keeps the markers of unchanged items and animates the rest.
        itemMarkers.values.forEach { clusterManager.markerCollection.remove(it) }
        clusterMarkers.values.forEach { clusterManager.clusterMarkerCollection.remove(it) }
        itemMarkers.clear()
        clusterMarkers.clear()
        clusters.forEach { cluster ->
            if (shouldRenderAsCluster(cluster)) {
                val options = MarkerOptions().position(cluster.position)
                onBeforeClusterRendered(cluster, options)
                val marker = clusterManager.clusterMarkerCollection.addMarker(options)
                clusterMarkers[cluster] = marker
                onClusterRendered(cluster, marker)
            } else {
                cluster.items.forEach { item ->
                    val options = MarkerOptions().position(item.position)
                    // Title and snippet are set before the hook, so an override that skips super
                    // still gets them; the library sets them inside onBeforeClusterItemRendered
                    // and uses the snippet as title when the title is null.
                    item.title?.let { options.title(it) }
                    item.snippet?.let { options.snippet(it) }
                    item.zIndex?.let { options.zIndex(it) }
                    onBeforeClusterItemRendered(item, options)
                    val marker = clusterManager.markerCollection.addMarker(options)
                    itemMarkers[item] = marker
                    onClusterItemRendered(item, marker)
                }
            }
        }
    }

    protected open fun shouldRenderAsCluster(cluster: Cluster<T>): Boolean = cluster.size >= minClusterSize

    protected open fun onBeforeClusterItemRendered(item: T, markerOptions: MarkerOptions) = Unit
    protected open fun onClusterItemRendered(clusterItem: T, marker: Marker) = Unit
    /**
     * Empty here, so cluster markers get no icon; the library's version sets an icon showing the
     * cluster's size.
     */
    protected open fun onBeforeClusterRendered(cluster: Cluster<T>, markerOptions: MarkerOptions) = Unit
    protected open fun onClusterRendered(cluster: Cluster<T>, marker: Marker) = Unit

    fun getMarker(clusterItem: T): Marker? = itemMarkers[clusterItem]
    fun getMarker(cluster: Cluster<T>): Marker? = clusterMarkers[cluster]
    fun getClusterItem(marker: Marker): T? = itemMarkers.entries.firstOrNull { it.value == marker }?.key
    fun getCluster(marker: Marker): Cluster<T>? = clusterMarkers.entries.firstOrNull { it.value == marker }?.key

    override fun setOnClusterClickListener(listener: ClusterManager.OnClusterClickListener<T>?) { clusterClick = listener }
    override fun setOnClusterInfoWindowClickListener(listener: ClusterManager.OnClusterInfoWindowClickListener<T>?) { clusterInfoWindowClick = listener }
    override fun setOnClusterItemClickListener(listener: ClusterManager.OnClusterItemClickListener<T>?) { itemClick = listener }
    override fun setOnClusterItemInfoWindowClickListener(listener: ClusterManager.OnClusterItemInfoWindowClickListener<T>?) { itemInfoWindowClick = listener }
}
