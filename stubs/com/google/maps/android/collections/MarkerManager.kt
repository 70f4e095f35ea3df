// Stands in for com.google.maps.android.collections.MarkerManager (android-maps-utils): groups
// the map's markers into collections, each with its own click, info-window and adapter handling.
package com.google.maps.android.collections

import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Unlike the library's manager, which sets itself as the map's marker-click, info-window-click and
 * info-window adapter listener, this one does not register with the map, so taps reach it only
 * through callers such as ClusterManager.
 */
open class MarkerManager(private val map: GoogleMap) :
    GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter {

    private val owners = mutableMapOf<Marker, Collection>()

    fun newCollection(): Collection = Collection()

    fun getCollection(marker: Marker): Collection? = owners[marker]

    fun remove(marker: Marker): Boolean = owners[marker]?.remove(marker) ?: false

    override fun onMarkerClick(marker: Marker): Boolean =
        owners[marker]?.markerClickListener?.onMarkerClick(marker) ?: false

    override fun onInfoWindowClick(marker: Marker) {
        owners[marker]?.infoWindowClickListener?.onInfoWindowClick(marker)
    }

    override fun getInfoWindow(marker: Marker): View? = owners[marker]?.infoWindowAdapter?.getInfoWindow(marker)

    override fun getInfoContents(marker: Marker): View? = owners[marker]?.infoWindowAdapter?.getInfoContents(marker)

    inner class Collection {
        private val held = linkedSetOf<Marker>()
        internal var markerClickListener: GoogleMap.OnMarkerClickListener? = null
        internal var infoWindowClickListener: GoogleMap.OnInfoWindowClickListener? = null
        internal var infoWindowAdapter: GoogleMap.InfoWindowAdapter? = null

        val markers: kotlin.collections.Collection<Marker> get() = held.toList()

        fun addMarker(options: MarkerOptions): Marker = map.addMarker(options).also {
            held += it
            owners[it] = this
        }

        fun remove(marker: Marker): Boolean {
            if (!held.remove(marker)) return false
            owners.remove(marker)
            marker.remove()
            return true
        }

        fun clear() = held.toList().forEach { remove(it) }

        fun showAll() = held.forEach { it.isVisible = true }

        fun hideAll() = held.forEach { it.isVisible = false }

        fun setOnMarkerClickListener(listener: GoogleMap.OnMarkerClickListener?) { markerClickListener = listener }

        fun setOnInfoWindowClickListener(listener: GoogleMap.OnInfoWindowClickListener?) { infoWindowClickListener = listener }

        fun setInfoWindowAdapter(adapter: GoogleMap.InfoWindowAdapter?) { infoWindowAdapter = adapter }
    }
}
