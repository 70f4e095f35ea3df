// Stands in for com.google.maps.android.clustering.algo.Algorithm and
// NonHierarchicalDistanceBasedAlgorithm (android-maps-utils): items closer than a distance in dp
// at the camera's zoom (256 dp world at zoom 0, Web Mercator) share one cluster.
package com.google.maps.android.clustering.algo

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.StaticCluster
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

interface Algorithm<T : ClusterItem> {
    fun addItem(item: T): Boolean
    fun addItems(items: Collection<T>): Boolean
    fun removeItem(item: T): Boolean
    fun clearItems()
    fun getClusters(zoom: Float): Set<Cluster<T>>
    val items: Collection<T>
    var maxDistanceBetweenClusteredItems: Int
}

open class NonHierarchicalDistanceBasedAlgorithm<T : ClusterItem> : Algorithm<T> {
    private val members = linkedSetOf<T>()
    override val items: Collection<T> get() = members
    override var maxDistanceBetweenClusteredItems: Int = 100

    override fun addItem(item: T) = members.add(item)
    override fun addItems(items: Collection<T>) = members.addAll(items)
    override fun removeItem(item: T) = members.remove(item)
    override fun clearItems() = members.clear()

    override fun getClusters(zoom: Float): Set<Cluster<T>> {
        // Fractional zoom is used as is; the library truncates it to an integer first.
        val span = maxDistanceBetweenClusteredItems / (256.0 * 2.0.pow(zoom.toDouble())) / 2
        val left = members.toMutableList()
        val clusters = linkedSetOf<Cluster<T>>()
        while (left.isNotEmpty()) {
            val seed = left.removeAt(0)
            val cluster = StaticCluster<T>(seed.position).apply { add(seed) }
            val (sx, sy) = point(seed.position)
            // Items stay with the first seed that claims them; the library moves one to a nearer
            // later seed.
            left.filter { val (x, y) = point(it.position); abs(x - sx) <= span && abs(y - sy) <= span }
                .forEach { cluster.add(it); left.remove(it) }
            clusters += cluster
        }
        return clusters
    }

    private fun point(position: LatLng): Pair<Double, Double> {
        val s = sin(Math.toRadians(position.latitude.coerceIn(-85.0511, 85.0511)))
        return (position.longitude / 360.0 + 0.5) to (0.5 - ln((1 + s) / (1 - s)) / (4 * PI))
    }
}
