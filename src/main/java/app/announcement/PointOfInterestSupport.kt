package app.announcement

import app.analytics.PointOfInterestDestinationSelected
import app.analytics.PointOfInterestOriginSelected
import app.map.MapMarker
import app.mapitems.MapItem
import app.poi.PointOfInterest
import app.tracking.events.AnalyticsEvent
import app.tracking.events.EventParameter
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import ride.ProductSelectionContent
import ride.RideEvent
import selection.LocationSelection
import station.Station

/** The points of interest and stations the map marks while a route end is picked, and what the user does with them. */
interface PointOfInterestActions : PointOfInterestDelegate {
    fun getPointsOfInterestItems(): Observable<List<MapItem>>
    fun getStationItems(): Observable<List<MapItem>>
    fun getPointsOfInterestState(): Observable<Pair<MapMarker, PointOfInterestAnalyticsEvents>>
    fun getStationsState(): Observable<StationTrackingState>
    fun onPointOfInterestClicked(pointOfInterestId: String)
    fun onMarkerClicked(marker: MapMarker)
    fun onDeselected()

    override fun pointsOfInterest(): Flow<List<MapItem>> = getPointsOfInterestItems().asFlow()
    override fun stations(): Flow<List<MapItem>> = getStationItems().asFlow()
    override fun onMapItemClicked(id: String) = onPointOfInterestClicked(id)
    override fun analyticsEvents(): Flow<Triple<AnalyticsEvent?, AnalyticsEvent?, AnalyticsEvent?>> =
        getStationsState().map { Triple(it.view, it.tap, it.properties) }.asFlow()
}

/** What analytics tracks of a station's info window: its [view], its [tap], and the selected station ([properties]). */
data class StationTrackingState(val view: AnalyticsEvent?, val tap: AnalyticsEvent?, val properties: AnalyticsEvent?)

/** The station picked as [routePoint]'s end. */
class StationSelected(station: Station, routePoint: ProductSelectionContent.RoutePoint) : AnalyticsEvent(
    "station_selected",
    parameters = listOf(EventParameter("station_id", station.id), EventParameter("route_point", routePoint.name.lowercase())),
)

fun Station.toTrackingProperties(routePoint: ProductSelectionContent.RoutePoint): AnalyticsEvent = StationSelected(this, routePoint)

/** Which end a point of interest picked now becomes; none outside picking an end. */
fun ProductSelectionContent.mapToFseSelectionMode(): AnalyticsEvent? = when (this) {
    is ProductSelectionContent.SelectOrigin -> PointOfInterestOriginSelected
    is ProductSelectionContent.SelectDestination -> PointOfInterestDestinationSelected
    else -> null
}

fun PointOfInterest.toClusterItem(): MapItem = MapItem(id, LatLng(location.latitude, location.longitude), name, description)

fun ProductSelectionContent.SelectOrigin.copy(fromState: LocationSelection) = copy(departure = fromState)

fun ProductSelectionContent.SelectDestination.copy(dropoffState: LocationSelection) = copy(arrivalLocation = dropoffState)

fun RideEvent.ActiveRideState.copy(productSelectionContent: ProductSelectionContent) = copy(content = productSelectionContent)
