/*
 * Runs the map's points of interest and stations during product selection on top of a shared Knot
 * whose states are RideEvent values. attach registers events, changes and actions: a new selected
 * product id emits ProductChanged, whose reducer starts two load actions, and their results come
 * back as PointsOfInterestLoaded and StationsLoaded for the reducers to store in the state's
 * composer. UI callbacks push selection, deselection, marker and info-window changes into
 * knot.change, and reducers rewrite the composer or the origin or destination location. The public
 * observables are all derived from ActiveRideState values of the same state stream and skip
 * repeated values. Every reducer returns any state other than ActiveRideState in Effect.WithAction
 * without changing it.
 */
package app.announcement

import app.analytics.DestinationStationTap
import app.analytics.DestinationStationView
import app.analytics.OriginStationTap
import app.analytics.OriginStationView
import app.booking.AreaChecker
import app.booking.PointOfInterestLoader
import app.booking.StationSource
import flow.Feature
import app.announcement.PointOfInterestAnalyticsEvents
import app.map.MapMarker
import app.poi.PointOfInterest
import app.ride.Composer
import ride.WithProduct as HasProduct
import ride.ProductSelectionContent
import ride.RideEvent
import ride.RideEvent.ActiveRideState
import ride.RideEvent.Other
import app.route.locationState
import app.route.toRouteLocation
import app.rx.mapNotNull
import io.reactivex.rxjava3.core.Observable as o_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import knot.Knot
import knot.ChangeBuilder
import de.halfbit.knot3.Effect
import knot.ActionsBuilder
import knot.EventsBuilder
import knot.only
import knot.plus
import knot.reduce

/**
 * The three collaborators are called as functions. The area checker takes a location and a list of
 * areas, and the two loaders take no arguments.
 */
internal class PointOfInterestPresenter(
    private val areasContainPointAction: AreaChecker,
    private val loadPointsOfInterestAction: PointOfInterestLoader,
    private val getStationsPointsOfInterestAction: StationSource,
    private val knot: Knot<RideEvent>,
) : PointOfInterestActions, Feature<RideEvent> {

    private val pointsOfInterestItems =
        knot.state.ofType(ActiveRideState::class.java).mapToDistinctClusterItems {
            // Runs with the state's composer as receiver, and only for SelectOrigin and
            // SelectDestination. Any other selection content yields an empty list. The area list
            // drops a missing passenger area, so with no passenger area only the product's area is
            // checked.
            pointOfInterestClusterItems()
        }

    private val stationItems =
        knot.state.ofType(ActiveRideState::class.java).mapToDistinctClusterItems {
            // Stations pass through the same area filter and the same two distinctUntilChanged
            // steps as points of interest. The first skips the mapping when the filtered list is
            // equal, and the second drops equal cluster item lists.
            stationClusterItems()
        }

    /**
     * States for which buildMarkerPair returns null produce no emission, so subscribers keep the
     * last pair they received.
     */
    private val pointsOfInterestState: o_2<Pair<MapMarker, PointOfInterestAnalyticsEvents>> = knot.state
        .ofType(ActiveRideState::class.java)
        .mapNotNull { it.buildMarkerPair() }
        .distinctUntilChanged()

    /**
     * Emits for every ActiveRideState, including a state with three nulls when neither origin nor
     * destination is being selected.
     */
    private val stationsState: o_2<StationTrackingState> = knot.state
        .ofType(ActiveRideState::class.java)
        .map { it.toInfoWindowEvent() }
        .distinctUntilChanged()

    // Keeps only the items whose location lies in the product's area or the passenger's area.
    private fun o_2<ActiveRideState>.mapToDistinctClusterItems(mapper: Composer.() -> List<PointOfInterest>) =
        map { state ->
            when (val content = state.productSelectionContent) {
                is ProductSelectionContent.SelectOrigin -> state.composer.mapper().filter { pointOfInterest ->
                    areasContainPointAction(
                        pointOfInterest.location,
                        listOfNotNull(content.product.area, state.passenger.area?.apiArea)
                    )
                }
                is ProductSelectionContent.SelectDestination -> state.composer.mapper().filter { pointOfInterest ->
                    areasContainPointAction(
                        pointOfInterest.location,
                        listOfNotNull(content.product.area, state.passenger.area?.apiArea)
                    )
                }
                else -> emptyList()
            }
        }
            .distinctUntilChanged()
            .map { pointsOfInterest -> pointsOfInterest.map { it.toClusterItem() } }
            .distinctUntilChanged()

    /**
     * Only the composer's visible subset is clustered, not the whole loaded list.
     */
    private fun Composer.pointOfInterestClusterItems(): List<PointOfInterest> = visiblePointsOfInterest

    private fun Composer.stationClusterItems(): List<PointOfInterest> = stations

    private fun ActiveRideState.buildMarkerPair(): Pair<MapMarker, PointOfInterestAnalyticsEvents>? {
        // The three early returns mean a pair exists only when a selection mode, an analytical
        // feature and a selected marker are all present.
        val selectionMode = productSelectionContent.mapToFseSelectionMode() ?: return null
        val feature = composer.toAnalyticalFeature() ?: return null
        val selectedMarker = composer.selectedMarker ?: return null
        // The analytics data takes the title and description from the feature's details, together
        // with the selection mode.
        return selectedMarker to PointOfInterestAnalyticsEvents(feature.details.title, feature.details.description, selectionMode)
    }

    private fun ActiveRideState.toInfoWindowEvent(): StationTrackingState {
        // May be null. The view and tap events are still set, but the tracking properties become
        // null.
        val selectedPointOfInterest = composer.toAnalyticalFeature()
        // The selection content picks both the event pair and the route point passed to the
        // station's tracking properties.
        return when (productSelectionContent) {
            is ProductSelectionContent.SelectOrigin -> StationTrackingState(
                OriginStationView,
                OriginStationTap,
                selectedPointOfInterest?.station?.toTrackingProperties(ProductSelectionContent.RoutePoint.ORIGIN)
            )
            is ProductSelectionContent.SelectDestination -> StationTrackingState(
                DestinationStationView,
                DestinationStationTap,
                selectedPointOfInterest?.station?.toTrackingProperties(ProductSelectionContent.RoutePoint.DESTINATION)
            )
            else -> StationTrackingState(null, null, null)
        }
    }

    /**
     * Each reducer gets the current state as the lambda receiver and passes it on as its reduce
     * argument.
     */
    private fun registerChanges(changes: ChangeBuilder<RideEvent, Any, Any>) {
        changes.reduce(Change.ProductChanged::class) { change -> reduceProductChanged(this, changes, change) }
        changes.reduce(Change.PointsOfInterestLoaded::class) { change -> reducePointsOfInterestLoaded(this, changes, change) }
        changes.reduce(Change.StationsLoaded::class) { change -> reduceStationsLoaded(this, changes, change) }
        changes.reduce(Change.PointOfInterestSelected::class) { change -> reducePointOfInterestSelected(this, changes, change) }
        changes.reduce(Change.PointOfInterestDeselected::class) { change -> reducePointOfInterestDeselected(this, changes, change) }
        changes.reduce(Change.MarkerSelected::class) { change -> reduceMarkerSelected(this, changes, change) }
        changes.reduce(Change.MarkerInfoWindowClicked::class) { change -> reduceMarkerInfoWindowClicked(this, changes, change) }
    }

    /**
     * Replaces the composer's loaded list as a whole, with no merging with earlier results.
     */
    private fun reducePointsOfInterestLoaded(
        reduce: RideEvent,
        changes: ChangeBuilder<RideEvent, Any, Any>,
        change: Change.PointsOfInterestLoaded
    ): Effect<RideEvent, Any> = when (reduce) {
        is ActiveRideState -> changes.only(
            reduce.copy(
                composer = reduce.composer.copy(pointsOfInterest = change.pointsOfInterest)
            )
        )
        is Other -> Effect.WithAction(reduce)
    }

    private fun reduceStationsLoaded(
        reduce: RideEvent,
        changes: ChangeBuilder<RideEvent, Any, Any>,
        change: Change.StationsLoaded
    ): Effect<RideEvent, Any> = when (reduce) {
        is ActiveRideState -> changes.only(
            reduce.copy(
                composer = reduce.composer.copy(stations = change.stations)
            )
        )
        is Other -> Effect.WithAction(reduce)
    }

    /**
     * Stores only the id and leaves any selected marker as it is.
     */
    private fun reducePointOfInterestSelected(
        reduce: RideEvent,
        changes: ChangeBuilder<RideEvent, Any, Any>,
        change: Change.PointOfInterestSelected
    ): Effect<RideEvent, Any> = when (reduce) {
        is ActiveRideState -> changes.only(
            reduce.copy(
                composer = reduce.composer.copy(selectedPointOfInterest = change.pointOfInterestId)
            )
        )
        is Other -> Effect.WithAction(reduce)
    }

    /**
     * Clearing the marker makes buildMarkerPair return null, so pointsOfInterestState emits
     * nothing until a marker is selected again.
     */
    private fun reducePointOfInterestDeselected(
        reduce: RideEvent,
        changes: ChangeBuilder<RideEvent, Any, Any>,
        it: Change.PointOfInterestDeselected
    ): Effect<RideEvent, Any> = when (reduce) {
        is ActiveRideState -> changes.only(
            reduce.copy(
                composer = reduce.composer.copy(selectedPointOfInterest = null, selectedMarker = null)
            )
        )
        is Other -> Effect.WithAction(reduce)
    }

    private fun reduceMarkerSelected(
        reduce: RideEvent,
        changes: ChangeBuilder<RideEvent, Any, Any>,
        change: Change.MarkerSelected
    ): Effect<RideEvent, Any> = when (reduce) {
        is ActiveRideState -> {
            // When the clicked marker equals the selected one, the state is passed on as it is and
            // not copied.
            if (reduce.composer.selectedMarker == change.marker) {
                changes.only(reduce)
            } else {
                changes.only(
                    reduce.copy(
                        composer = reduce.composer.copy(selectedMarker = change.marker)
                    )
                )
            }
        }
        is Other -> Effect.WithAction(reduce)
    }

    private fun reduceMarkerInfoWindowClicked(reduce: RideEvent, changes: ChangeBuilder<RideEvent, Any, Any>, change: Change.MarkerInfoWindowClicked): Effect<RideEvent, Any> {
        return when (reduce) {
            is ActiveRideState -> {
                // Searches the full loaded pointsOfInterest list, not the visible subset or the
                // stations.
                val clickedPointOfInterest = reduce.composer.pointsOfInterest.firstOrNull { it.id == change.pointOfInterestId }
                // Throws IllegalArgumentException when no loaded item has the id, for example when
                // the click comes before PointsOfInterestLoaded has been reduced.
                require(clickedPointOfInterest != null) { "A clicked POI should always be available. This should never happen" }
                // The current mode decides which end of the route the clicked item fills.
                // SelectOrigin replaces fromState and SelectDestination replaces dropoffState. Any
                // other content is kept unchanged, but a copied state is still emitted.
                val originalSelectionMode = reduce.productSelectionContent
                changes.only(
                    reduce.copy(
                        productSelectionContent = when (originalSelectionMode) {
                            is ProductSelectionContent.SelectOrigin -> originalSelectionMode.copy(
                                fromState = locationState(clickedPointOfInterest.toRouteLocation())
                            )
                            is ProductSelectionContent.SelectDestination -> originalSelectionMode.copy(
                                dropoffState = locationState(clickedPointOfInterest.toRouteLocation())
                            )
                            else -> reduce.productSelectionContent
                        }
                    )
                )
            }
            is Other -> Effect.WithAction(reduce)
        }
    }

    // A product change reloads both the points of interest and the stations.
    private fun reduceProductChanged(
        reduce: RideEvent,
        changes: ChangeBuilder<RideEvent, Any, Any>,
        it: Change.ProductChanged
    ): Effect<RideEvent, Any> = when (reduce) {
        is ActiveRideState -> changes.plus(reduce, Action.LoadPointsOfInterest).plus(Action.LoadStations)
        is Other -> Effect.WithAction(reduce)
    }

    // Each action stream is handled as a flow and turned back into an observable.
    private fun registerActions(actions: ActionsBuilder<Any, Any>) {
        // Dispatchers.Unconfined starts collection in the thread that subscribes, without a
        // dispatch hop.
        actions.perform(Action.LoadPointsOfInterest::class.java) { upstream: o_2<*> ->
            performLoadPointsOfInterest(upstream.asFlow()).asObservable(kotlinx.coroutines.Dispatchers.Unconfined)
        }
        actions.perform(Action.LoadStations::class.java) { upstream: o_2<*> ->
            performLoadStations(upstream.asFlow()).asObservable(kotlinx.coroutines.Dispatchers.Unconfined)
        }
    }

    /**
     * The action's value is ignored, and each upstream action triggers one load and exactly one
     * change. transform handles actions one at a time, so a second action waits for the first load
     * to finish. A loader exception propagates out of the flow.
     */
    private fun performLoadPointsOfInterest(flow: Flow<Any>) = flow.transform { _ ->
        val pointsOfInterest = loadPointsOfInterestAction()
        emitAll(flowOf(Change.PointsOfInterestLoaded(pointsOfInterest)))
    }

    /**
     * Works like performLoadPointsOfInterest, but calls the station source and wraps its result in
     * StationsLoaded.
     */
    private fun performLoadStations(flow: Flow<Any>) = flow.transform { _ ->
        val stations = getStationsPointsOfInterestAction()
        emitAll(flowOf(Change.StationsLoaded(stations)))
    }

    private fun handleEvents(knot: Knot<RideEvent>, events: EventsBuilder<Any>) {
        // The selection stream is the only event source. It turns product id changes into
        // ProductChanged, which then drives both loads.
        events.source { handleSelectionEvent(knot) }
    }

    // Emits ProductChanged whenever the id of the selected product changes.
    private fun handleSelectionEvent(knot: Knot<RideEvent>) = knot.state
        .ofType(ActiveRideState::class.java)
        .map { it.productSelectionContent }
        .ofType(HasProduct::class.java)
        .map { it.product.id }
        .distinctUntilChanged()
        .map { Change.ProductChanged }

    /**
     * Event handling uses the knot passed in here. The state observables and UI callbacks use the
     * knot given to the constructor.
     */
    override fun attach(knot: Knot<RideEvent>) {
        knot.registerPrime {
            events { handleEvents(knot, this) }
            changes { registerChanges(this) }
            actions { registerActions(this) }
        }
    }

    override fun getPointsOfInterestState(): o_2<Pair<MapMarker, PointOfInterestAnalyticsEvents>> = pointsOfInterestState

    override fun getStationsState(): o_2<StationTrackingState> = stationsState

    /**
     * Through reduceMarkerInfoWindowClicked, this sets the clicked item as origin or destination,
     * depending on the current selection content.
     */
    override fun onInfoWindowClicked(pointOfInterestId: String) = knot.change.accept(Change.MarkerInfoWindowClicked(pointOfInterestId))

    override fun getPointsOfInterestItems() = pointsOfInterestItems

    override fun getStationItems() = stationItems

    /**
     * The reducer stores only the id and does not check that the id exists.
     */
    override fun onPointOfInterestClicked(pointOfInterestId: String) = knot.change.accept(Change.PointOfInterestSelected(pointOfInterestId = pointOfInterestId))

    /**
     * Selecting the marker that is already selected leaves the state unchanged.
     */
    override fun onMarkerClicked(marker: MapMarker) = knot.change.accept(Change.MarkerSelected(marker))

    /**
     * Clears both the selected id and the selected marker in one change.
     */
    override fun onDeselected() = knot.change.accept(Change.PointOfInterestDeselected)

    /**
     * Inputs to the reducers registered in registerChanges. The two objects carry no data, and the
     * rest carry ids, lists or a marker.
     */
    private sealed class Change {
        data object ProductChanged : Change()
        data class PointsOfInterestLoaded(val pointsOfInterest: List<PointOfInterest>) : Change()
        data class StationsLoaded(val stations: List<PointOfInterest>) : Change()
        data class PointOfInterestSelected(val pointOfInterestId: String) : Change()
        data object PointOfInterestDeselected : Change()
        data class MarkerInfoWindowClicked(val pointOfInterestId: String) : Change()
        data class MarkerSelected(val marker: MapMarker) : Change()
    }

    /**
     * Neither action carries a payload. Each one only triggers a fresh load from its source.
     */
    private sealed class Action {
        data object LoadPointsOfInterest : Action()
        data object LoadStations : Action()
    }
}
