/*
 * Derives map and screen streams from the knot's ride-event state: which point is being picked,
 * whether the ride is flagged, whether a DRT ride falls outside its area, and two marker lists.
 * Every stream is built once in init from knot.state and passed through distinctUntilChanged, so
 * subscribers see only changes. Only pointType switches to the main scheduler, and the others emit
 * on the thread that knot.state uses. The marker lists come from helpers applied to the current
 * content. A chosen trip is resolved through SolutionLookup, and a missing solution gives an empty
 * list.
 */
package app.announcement

import address.format.AddressFormatter
import app.booking.AreaChecker
import knot.Knot
import io.reactivex.rxjava3.core.Observable as o_2
import io.reactivex.rxjava3.core.Scheduler as t_2
import java.util.Optional
import markers.RouteMarker
import markers.RouteMarkers
import optional.toOptional
import ride.AreaLookup
import rides.hasBothPoints
import rides.isDrtRide
import rides.isFlagged
import rides.isHidden
import app.location.LocationKind
import ride.ProductSelectionContent
import ride.RideEvent
import app.booking.SolutionLookup

class SolutionStreams(
    knot: Knot<RideEvent>,
    private val areasContainPointAction: AreaChecker,
    private val addressFormatter: AddressFormatter,
    mainScheduler: t_2,
) : TripStreams {
    override val pointType: o_2<Optional<LocationKind>>
    override val flagged: o_2<Boolean>
    override val outsideAreaStream: o_2<Boolean>
    override val routeMarkers: o_2<List<RouteMarker>>
    override val tripMarkers: o_2<List<RouteMarker>>

    init {
        // Only pointType is built from this main-scheduler stream.
        val stream = knot.state.observeOn(mainScheduler)

        // Departure content maps to the Departure kind and Arrival content to the Arrival kind.
        // Inactive events and other contents map to none.
        pointType = stream.map {
            val pointType = when (it) {
                is RideEvent.Inactive -> null
                is RideEvent.ActiveRideState -> it.content.let { content ->
                    when (content) {
                        is ProductSelectionContent.Departure -> LocationKind.Departure
                        is ProductSelectionContent.Arrival -> LocationKind.Arrival
                        else -> null
                    }
                }
            }
            when {
                // Once both points are set, or the ride is hidden, no pick mode is emitted,
                // whatever the content is.
                it.hasBothPoints() -> Optional.empty()
                it.isHidden() -> Optional.empty()
                else -> pointType.toOptional()
            }
        }.distinctUntilChanged()

        flagged = knot.state.map { it.isFlagged() }.distinctUntilChanged()

        // Inactive events are filtered out, so this stream keeps its last value while the ride is
        // inactive. Two states count as equal when their content and their DRT status both match.
        outsideAreaStream = knot.state.ofType(RideEvent.ActiveRideState::class.java)
            .distinctUntilChanged { first, second ->
                first.content == second.content &&
                    first.isDrtRide() == second.isDrtRide()
            }
            .map {
                val content = it.content
                val (area, targetArea) = when (content) {
                    is ProductSelectionContent.Departure -> AreaLookup.departureArea(content) to content.area
                    is ProductSelectionContent.Arrival -> AreaLookup.arrivalArea(content) to content.area
                    else -> null to null
                }
                // Reports outside only for a DRT ride with a known area and target area, when the
                // checker finds the area does not contain the two locations. The second location
                // may be null.
                val isOutside = if (area != null && targetArea != null && it.isDrtRide()) {
                    val originArea = targetArea.b()
                    val destinationArea = it.ride.o()
                    !areasContainPointAction.containsPoint(area = area, locations = listOf(originArea, destinationArea?.b()))
                } else {
                    false
                }
                isOutside
            }.distinctUntilChanged()

        routeMarkers = knot.state.map {
            val activeRideState = it as? RideEvent.ActiveRideState
            val content = activeRideState?.content
            if (content != null) {
                // Both markers are built for every content type, even for branches that use one or
                // none.
                val (departureMarker, arrivalMarker) = buildStopMarkers(content)
                when (content) {
                    is ProductSelectionContent.Loading,
                    is ProductSelectionContent.Failed,
                    is ProductSelectionContent.Idle,
                    -> {
                        listOf(departureMarker, arrivalMarker)
                    }
                    is ProductSelectionContent.Departure -> {
                        // Until both points exist, only the arrival marker is shown while the
                        // content is Departure, and the reverse applies for Arrival.
                        if (it.hasBothPoints()) listOf(departureMarker, arrivalMarker) else listOf(arrivalMarker)
                    }
                    is ProductSelectionContent.Arrival -> {
                        if (it.hasBothPoints()) listOf(departureMarker, arrivalMarker) else listOf(departureMarker)
                    }
                    is ProductSelectionContent.Empty -> emptyList()
                    is ProductSelectionContent.Trip.Chosen -> {
                        // The chosen trip is looked up by trip id and offer id. If no solution
                        // matches, no markers are drawn.
                        val tripSolution = SolutionLookup.find(content.tripId, content.selection.offerId)

                        tripSolution?.let { solution ->
                            RouteMarkers.ofRoutes(solution, addressFormatter)
                        } ?: emptyList()
                    }
                    is ProductSelectionContent.Trip.Expired -> {
                        listOf(departureMarker, arrivalMarker)
                    }
                    is ProductSelectionContent.Trip.Unavailable -> {
                        listOf(departureMarker, arrivalMarker)
                    }
                    is ProductSelectionContent.OfferedState -> {
                        listOf(departureMarker, arrivalMarker)
                    }
                }
            } else {
                emptyList()
            }
        }.distinctUntilChanged()

        tripMarkers = knot.state.map {
            val activeRideState = it as? RideEvent.ActiveRideState
            val content = activeRideState?.content
            if (content != null) {
                // Route lines are built for every content type, then dropped for Empty content,
                // and for Departure or Arrival content while the ride is flagged.
                val routeMarkers = buildRouteLines(content)
                when (content) {
                    is ProductSelectionContent.Loading,
                    is ProductSelectionContent.Failed,
                    -> routeMarkers
                    is ProductSelectionContent.Departure,
                    is ProductSelectionContent.Arrival,
                    -> if (it.isFlagged()) emptyList() else routeMarkers
                    is ProductSelectionContent.Idle,
                    is ProductSelectionContent.Trip.Unavailable,
                    is ProductSelectionContent.Trip.Expired,
                    is ProductSelectionContent.OfferedState,
                    -> routeMarkers
                    is ProductSelectionContent.Empty -> emptyList()
                    is ProductSelectionContent.Trip.Chosen -> {
                        val tripSolution = SolutionLookup.find(content.tripId, content.selection.offerId)

                        // A chosen trip draws its own trip lines instead of the built route lines,
                        // and nothing if the lookup fails.
                        tripSolution?.let { RouteMarkers.ofTrip(it) } ?: emptyList()
                    }
                }
            } else {
                emptyList()
            }
        }.distinctUntilChanged()
    }
}
