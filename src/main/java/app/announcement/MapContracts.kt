package app.announcement

import app.location.LocationKind
import app.mapstate.AreaSelection
import markers.RouteMarker
import geo.Area
import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow

/**
 * Where the user is on the map, once the device has told; the map's own my-location button is
 * enabled while the location is known.
 */
interface UserLocationContract : UserLocationDelegate {
    val userLocation: Observable<Optional<Area>>

    override fun myLocationButtonEnabled(): Flow<Boolean> = userLocation.map { it.isPresent }.distinctUntilChanged().asFlow()
}

/** The map's camera: where it rests ([viewport], [viewports]), how it moves, and whether it can go back to the user. */
interface MapContract {
    val viewport: AreaSelection
    val viewports: Observable<AreaSelection>
    val canRecenter: Observable<Boolean>

    fun onMapViewportChanged(mapViewport: AreaSelection.MapViewport)
    fun startAnimating()
    fun startDragging()
    fun reCenterMap()
}

/** The route as the map draws it: which end is being picked, the pins and lines, and whether the pick lies outside the area. */
interface TripStreams {
    val pointType: Observable<Optional<LocationKind>>
    val flagged: Observable<Boolean>
    val outsideAreaStream: Observable<Boolean>
    val routeMarkers: Observable<List<RouteMarker>>
    val tripMarkers: Observable<List<RouteMarker>>
}
