/*
 * Turns the ride state held by the knot into map observables: the stations, the location label,
 * the marker colour, whether a location is chosen and whether it can be confirmed. It also turns
 * user calls into AreaMapAction changes. Those actions are handled by the reducers that attach
 * registers. The confirm and set reducers rewrite the departure or arrival step of an active ride.
 * The search reducer leaves state unchanged and sends a SearchArgs through eventRelay instead. The
 * label, marker and confirm streams all read one shared location-and-area result.
 */
package app.announcement

import app.booking.AreaChecker
import com.dormeria.lib.api.models.PassengerApiArea
import flow.Feature
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import location.Location
import relay.EventRelay
import resources.R
import ride.ProductSelectionContent
import ride.RideEvent as RideData
import ride.RideEvent.ActiveRideState
import ride.RideEvent.Inactive
import ride.WithProduct
import app.rx.mapNotNull
import app.location.LocationKind
import selection.confirmedLocation
import selection.isSelectionPending
import selection.selectedLocation
import selection.toMapStation
import style.NotificationColors
import text.UiText as DisplayText
import knot.Knot
import knot.ChangeRegistry
import knot.ChangeBuilder
import de.halfbit.knot3.Effect
import knot.only
import knot.reduce
import knot.unexpected

internal class AreaMapPresenter(
    private val knot: Knot<RideData>,
    private val areasContainPointAction: AreaChecker
) : LocationSelectionDelegate, Feature<RideData> {
    /**
     * Maps each booking station to a map station. An Inactive ride gives an empty list, and
     * distinctUntilChanged drops repeated equal lists, so observers only see real changes.
     */
    private val stations = knot.state.map {
        when (it) {
            is ActiveRideState -> it.bookingRequest.stations.map { it.toMapStation() }
            is Inactive -> emptyList()
        }
    }.distinctUntilChanged()
    /**
     * Pairs the location of the current departure or arrival step with whether its coordinate lies
     * inside the checked areas.
     */
    private val locationWithArea: Observable<Pair<Location, Boolean>>
    private val locationLabel: Observable<DisplayText>
    private val markerIcon: Observable<NotificationColors>
    private val hasLocation: Observable<Boolean>
    private val canConfirm: Observable<Boolean>
    private val eventRelay: EventRelay<SearchArgs>
    private val events: Observable<SearchArgs>

    init {
        // Shared so that label, marker and confirm state use one area lookup per selection step
        this.locationWithArea = knot.state.ofType(ActiveRideState::class.java)
            .map { it.selectionState }
            .distinctUntilChanged()
            .mapNotNull { mapLocationWithArea(it) }
            .replay(1).refCount()
        // Only a Place has a name to show. Any other location kind falls back to the generic
        // unnamed-location text.
        this.locationLabel = locationWithArea.map {
            when (val area = it.first) {
                is Location.Place -> DisplayText.fromString(area.name)
                else -> DisplayText.fromResource(R.string.unnamed_location)
            }
        }.distinctUntilChanged()
        // The area check wins over the location kind. A Point outside the areas shows
        // OUTSIDE_AREA, not POINT, and only an in-area non-Point gets DEFAULT.
        this.markerIcon = locationWithArea.map {
            val isServiceArea = it.second
            val (area, _) = it
            when {
                !isServiceArea -> NotificationColors.OUTSIDE_AREA
                area is Location.Point -> NotificationColors.POINT
                else -> NotificationColors.DEFAULT
            }
        }.distinctUntilChanged()
        // Reads the state directly rather than locationWithArea. It therefore still emits for
        // steps such as Loading, where mapLocationWithArea returns null and nothing reaches
        // locationWithArea.
        this.hasLocation = knot.state
            .ofType(ActiveRideState::class.java)
            .map { hasSelection(it) }
            .distinctUntilChanged()

        // All three conditions must hold: the selection is not pending, the location is a Place,
        // and it is inside the areas. For example, a settled Point inside the area gives false.
        // combineLatest emits nothing until both sources have emitted once.
        this.canConfirm = Observables.combineLatest(
            knot.state
                .ofType(ActiveRideState::class.java),
            locationWithArea
        ) { b, p ->
            b.selectionState.let { !it.isSelectionPending() } && p.first is Location.Place && p.second
        }.distinctUntilChanged()

        // Search requests leave through this relay rather than through the knot state, because
        // reduceSearch returns the state unchanged.
        this.eventRelay = EventRelay.create()
        this.events = eventRelay.asObservable()
    }

    override fun observeLocationSearch(): Observable<SearchArgs> {
        return events
    }
    /**
     * Sends the action into the knot; reduceConfirmLocation turns it into a confirmed location for
     * the current step.
     */
    override fun confirmCurrentLocation() {
        knot.change.accept(AreaMapAction.ConfirmCurrentLocation)
    }
    override fun getHasLocation(): Observable<Boolean> {
        return hasLocation
    }
    override fun getLocationLabel(): Observable<DisplayText> {
        return locationLabel
    }
    override fun getcanConfirm(): Observable<Boolean> {
        return canConfirm
    }
    override fun getStations() = stations

    /**
     * Registers the reducers on the knot passed in, which shadows the constructor field of the
     * same name.
     */
    override fun attach(knot: Knot<RideData>) {
        knot.registerPrime<AreaMapAction, Any> {
            registerChanges(this)
        }
    }

    /**
     * Replaces the current step's location with the given place, marked as selected but not yet
     * confirmed, via reduceSetLocation.
     */
    override fun setLocation(location: Location.Place) {
        knot.change.accept(AreaMapAction.SetLocation(location))
    }

    override fun search() {
        knot.change.accept(AreaMapAction.Search)
    }

    override fun getmarkerIcon(): Observable<NotificationColors> {
        return markerIcon
    }

    /**
     * Returns null unless the step is Departure or Arrival and both its location and its area are
     * set. The mapNotNull in init then drops the null, so no pair is emitted. The coordinate is
     * checked against the step's area and, when the step implements WithProduct, its product's
     * area. Either area may be absent, so the list passed to containsPoint can hold a null entry.
     */
    private fun mapLocationWithArea(step: ProductSelectionContent): Pair<Location, Boolean>? {
        val locationWithArea: Pair<Location?, PassengerApiArea?> = when (step) {
            is ProductSelectionContent.Departure -> Pair(step.departure.location, step.area)
            is ProductSelectionContent.Arrival -> Pair(step.arrivalLocation.location, step.area)
            else -> Pair(null, null)
        }
        val (location, area) = locationWithArea

        return if (location != null && area != null) {
            val productArea: PassengerApiArea? =
                (step as? WithProduct)?.product?.productArea

            location to areasContainPointAction.containsPoint(
                location.coordinate,
                listOf(area.area, productArea?.area)
            )
        } else {
            null
        }
    }


    /**
     * A selection counts as present as soon as it is no longer pending, whatever kind of location
     * it is.
     */
    private fun hasSelection(state: ActiveRideState): Boolean = state.selectionState.let { !it.isSelectionPending() }

    private fun registerChanges(changes: ChangeRegistry<RideData, AreaMapAction, Any>) {
        changes.changes { registerReducers(this) }
    }

    /**
     * Registers one reducer per AreaMapAction subtype; each one forwards the builder, the current
     * state and the action to its reduce function.
     */
    private fun registerReducers(changes: ChangeBuilder<RideData, AreaMapAction, Any>) {
        changes.reduce(AreaMapAction.ConfirmCurrentLocation::class) {
            reduceConfirmLocation(
                changes,
                this,
                it
            )
        }
        changes.reduce(AreaMapAction.SetLocation::class) { reduceSetLocation(changes, this, it) }
        changes.reduce(AreaMapAction.Search::class) { reduceSearch(changes, this, it) }
    }

    /**
     * Keeps the current location and only rewraps it with confirmedLocation. Only Departure and
     * Arrival steps can be confirmed. Every other step, and an Inactive ride, goes to
     * changes.unexpected.
     */
    private fun reduceConfirmLocation(
        changes: ChangeBuilder<RideData, AreaMapAction, Any>,
        existingState: RideData,
        change: AreaMapAction.ConfirmCurrentLocation
    ): Effect<RideData, Any> {
        val newSelectionState = when (existingState) {
            is ActiveRideState -> {
                val selectionUpdate = when (val currentSelectionStep = existingState.selectionState) {
                    is ProductSelectionContent.Departure -> currentSelectionStep.copy(
                        departure = confirmedLocation(
                            currentSelectionStep.departure.location
                        )
                    )

                    is ProductSelectionContent.Arrival -> currentSelectionStep.copy(
                        arrivalLocation = confirmedLocation(
                            currentSelectionStep.arrivalLocation.location
                        )
                    )

                    is ProductSelectionContent.Loading, is ProductSelectionContent.Error, is ProductSelectionContent.Empty, is ProductSelectionContent.Confirming, is ProductSelectionContent.Finished, is ProductSelectionContent.Initial -> return changes.unexpected(
                        existingState,
                        change
                    )
                }

                // Only selectionState changes; the rest of the active ride state is copied as is.
                existingState.copy(selectionState = selectionUpdate)
            }
            is Inactive -> return changes.unexpected(existingState, change)
        }
        return changes.only(newSelectionState)
    }


    /**
     * Same step rules as reduceConfirmLocation, but it swaps in the new place wrapped by
     * selectedLocation. This returns the selection to a pending state, so canConfirm needs a later
     * confirm.
     */
    private fun reduceSetLocation(
        changes: ChangeBuilder<RideData, AreaMapAction, Any>,
        existingState: RideData,
        change: AreaMapAction.SetLocation
    ): Effect<RideData, Any> {
        val newSelectionState = when (existingState) {
            is ActiveRideState -> {
                val selectionUpdate = when (val currentSelectionStep = existingState.selectionState) {
                    is ProductSelectionContent.Departure -> currentSelectionStep.copy(departure = selectedLocation(change.location))
                    is ProductSelectionContent.Arrival -> currentSelectionStep.copy(arrivalLocation = selectedLocation(change.location))
                    is ProductSelectionContent.Loading, is ProductSelectionContent.Error, is ProductSelectionContent.Empty, is ProductSelectionContent.Confirming, is ProductSelectionContent.Finished, is ProductSelectionContent.Initial -> return changes.unexpected(
                        existingState,
                        change
                    )
                }

                existingState.copy(selectionState = selectionUpdate)
            }
            is Inactive -> return changes.unexpected(existingState, change)
        }
        return changes.only(newSelectionState)
    }

    /**
     * Has a side effect inside the reducer: it emits on eventRelay and returns the state
     * unchanged.
     */
    private fun reduceSearch(
        changes: ChangeBuilder<RideData, AreaMapAction, Any>,
        existingState: RideData,
        change: AreaMapAction.Search
    ): Effect<RideData, Any> {
        return when (existingState) {
            is ActiveRideState -> {
                // Chooses which field the search fills. It returns unexpected early for the same
                // steps the other reducers reject.
                val locationKind = when (existingState.selectionState) {
                    is ProductSelectionContent.Departure -> LocationKind.Departure
                    is ProductSelectionContent.Arrival -> LocationKind.Arrival
                    is ProductSelectionContent.Loading, is ProductSelectionContent.Error, is ProductSelectionContent.Empty, is ProductSelectionContent.Confirming, is ProductSelectionContent.Finished, is ProductSelectionContent.Initial -> return changes.unexpected(
                        existingState,
                        change
                    )
                }
                val selectedLocation = when (val selectionState = existingState.selectionState) {
                    is ProductSelectionContent.Departure -> selectionState.departure.location
                    is ProductSelectionContent.Arrival -> selectionState.arrivalLocation.location
                    else -> null
                }
                // Only a Place contributes its name as a search prefill. A Point, or no location,
                // passes a null address.
                val selectedAddress = (selectedLocation as? Location.Place)?.name

                eventRelay.accept(SearchArgs(locationKind, selectedAddress))
                return changes.only(existingState)
            }
            is Inactive -> changes.unexpected(existingState, change)
        }
    }

    /**
     * These actions exist only inside this presenter; the public methods are the only way to send
     * them.
     */
    private sealed class AreaMapAction {
        data object ConfirmCurrentLocation : AreaMapAction()

        data class SetLocation(val location: Location.Place) : AreaMapAction()

        data object Search : AreaMapAction()
    }
}
