package app.map2

import android.content.Context
import app.announcement.AreaToShow
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.algo.Algorithm
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import maplayers.LayerController

/** Styles a service area as the backend describes it. */
internal fun LayerController.fillAreaPolygon(area: AreaToShow) = geoJsonLayer.applyCustomStyle(area)

/** Styles a station's zone in the app's area colour. */
internal fun LayerController.serviceAreaOverlay(context: Context) = geoJsonLayer.applyDefaultStyle(context)

/** Clusters items closer than [maxDistance] dp. */
internal fun <T : ClusterItem> clusterAlgorithm(maxDistance: Int): Algorithm<T> =
    NonHierarchicalDistanceBasedAlgorithm<T>().apply { maxDistanceBetweenClusteredItems = maxDistance }
