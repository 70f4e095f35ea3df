package app.ride

import app.analytics.PointOfInterestTap
import app.analytics.PointOfInterestView
import app.map.MapMarker
import app.poi.PointOfInterest
import app.tracking.events.AnalyticsEvent
import station.Station

/** What the map marks for picking a route end: the product's points of interest and stations, and what is selected. */
data class Composer(
    val pointsOfInterest: List<PointOfInterest> = emptyList(),
    val stations: List<PointOfInterest> = emptyList(),
    val selectedPointOfInterest: String? = null,
    val selectedMarker: MapMarker? = null,
) {
    /** The points of interest the map marks: those that are not also stations, which have markers of their own. */
    val visiblePointsOfInterest: List<PointOfInterest>
        get() = pointsOfInterest.filterNot { poi -> stations.any { it.id == poi.id } }

    /** The selected point of interest or station, with the events that track it; null while none is selected. */
    fun toAnalyticalFeature(): AnalyticalFeature? {
        val id = selectedPointOfInterest ?: return null
        val selected = pointsOfInterest.firstOrNull { it.id == id } ?: stations.firstOrNull { it.id == id } ?: return null
        return AnalyticalFeature(AnalyticalFeature.Details(PointOfInterestView, PointOfInterestTap), selected as? Station)
    }
}

/** A selected place as analytics tracks it: the events of its [details] (its title shown, its description opened) and its [station], if it is one. */
data class AnalyticalFeature(val details: Details, val station: Station?) {
    data class Details(val title: AnalyticsEvent?, val description: AnalyticsEvent?)
}
