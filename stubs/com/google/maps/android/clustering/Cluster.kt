// Stands in for com.google.maps.android.clustering.Cluster and StaticCluster (android-maps-utils):
// items shown together under one marker.
package com.google.maps.android.clustering

import com.google.android.gms.maps.model.LatLng

interface Cluster<T : ClusterItem> {
    val position: LatLng
    val items: Collection<T>
    val size: Int
}

class StaticCluster<T : ClusterItem>(override val position: LatLng) : Cluster<T> {
    private val members = linkedSetOf<T>()
    override val items: Collection<T> get() = members
    override val size: Int get() = members.size
    fun add(item: T): Boolean = members.add(item)
}
