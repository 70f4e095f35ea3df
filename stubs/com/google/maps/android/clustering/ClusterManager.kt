// Stands in for com.google.maps.android.clustering.ClusterManager (android-maps-utils): keeps the
// items, groups them with its algorithm at the camera's zoom and has its renderer draw the result
// (at once, without the real one's background thread and animation); marker taps come back as
// cluster or item clicks.
package com.google.maps.android.clustering

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.algo.Algorithm
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import com.google.maps.android.clustering.view.ClusterRenderer
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.collections.MarkerManager

open class ClusterManager<T : ClusterItem>(
    context: Context,
    private val map: GoogleMap,
    val markerManager: MarkerManager,
) : GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    constructor(context: Context, map: GoogleMap) : this(context, map, MarkerManager(map))

    fun interface OnClusterClickListener<T : ClusterItem> { fun onClusterClick(cluster: Cluster<T>): Boolean }
    fun interface OnClusterInfoWindowClickListener<T : ClusterItem> { fun onClusterInfoWindowClick(cluster: Cluster<T>) }
    fun interface OnClusterItemClickListener<T : ClusterItem> { fun onClusterItemClick(item: T): Boolean }
    fun interface OnClusterItemInfoWindowClickListener<T : ClusterItem> { fun onClusterItemInfoWindowClick(item: T) }

    val markerCollection: MarkerManager.Collection = markerManager.newCollection()
    val clusterMarkerCollection: MarkerManager.Collection = markerManager.newCollection()

    var algorithm: Algorithm<T> = NonHierarchicalDistanceBasedAlgorithm()
        private set
    var renderer: ClusterRenderer<T> = DefaultClusterRenderer(context, map, this)
        private set

    internal var clusterClick: OnClusterClickListener<T>? = null
    internal var clusterInfoWindowClick: OnClusterInfoWindowClickListener<T>? = null
    internal var itemClick: OnClusterItemClickListener<T>? = null
    internal var itemInfoWindowClick: OnClusterItemInfoWindowClickListener<T>? = null

    private var clusteredZoom: Float? = null

    init {
        renderer.onAdd()
    }

    fun setAlgorithm(algorithm: Algorithm<T>) {
        algorithm.addItems(this.algorithm.items)
        this.algorithm = algorithm
        cluster()
    }

    fun setRenderer(renderer: ClusterRenderer<T>) {
        this.renderer.onRemove()
        this.renderer = renderer
        renderer.setOnClusterClickListener(clusterClick)
        renderer.setOnClusterItemClickListener(itemClick)
        renderer.setOnClusterInfoWindowClickListener(clusterInfoWindowClick)
        renderer.setOnClusterItemInfoWindowClickListener(itemInfoWindowClick)
        renderer.onAdd()
        cluster()
    }

    fun addItem(item: T): Boolean = algorithm.addItem(item)
    fun addItems(items: Collection<T>): Boolean = algorithm.addItems(items)
    fun removeItem(item: T): Boolean = algorithm.removeItem(item)
    fun clearItems() = algorithm.clearItems()

    fun cluster() {
        val zoom = map.cameraPosition.zoom
        // Recording the zoom here lets onCameraIdle skip reclustering at an unchanged zoom after
        // any cluster() call; the library's manager records the camera only inside onCameraIdle,
        // so its first idle after creation reclusters.
        clusteredZoom = zoom
        renderer.onClustersChanged(algorithm.getClusters(zoom))
    }

    override fun onCameraIdle() {
        if (clusteredZoom != map.cameraPosition.zoom) cluster()
    }

    override fun onMarkerClick(marker: Marker): Boolean = markerManager.onMarkerClick(marker)

    override fun onInfoWindowClick(marker: Marker) = markerManager.onInfoWindowClick(marker)

    fun setOnClusterClickListener(listener: OnClusterClickListener<T>?) {
        clusterClick = listener
        renderer.setOnClusterClickListener(listener)
    }

    fun setOnClusterInfoWindowClickListener(listener: OnClusterInfoWindowClickListener<T>?) {
        clusterInfoWindowClick = listener
        renderer.setOnClusterInfoWindowClickListener(listener)
    }

    fun setOnClusterItemClickListener(listener: OnClusterItemClickListener<T>?) {
        itemClick = listener
        renderer.setOnClusterItemClickListener(listener)
    }

    fun setOnClusterItemInfoWindowClickListener(listener: OnClusterItemInfoWindowClickListener<T>?) {
        itemInfoWindowClick = listener
        renderer.setOnClusterItemInfoWindowClickListener(listener)
    }
}
