/*
 * Connects a map view to a shared Knot of RideEvent state. View callbacks (map idle, animating,
 * dragging, recenter) are sent as private MapEvent changes. The companion's reducers apply those
 * changes to the state, and observables derived from the state tell the view which area to show
 * and whether recentering is offered. The reducers and the fit-bounds event source are registered
 * only when attach runs. Callbacks and observables use the constructor's knot, while attach
 * registers on the knot passed to it.
 */
package app.announcement

import app.mapstate.AreaSelection
import flow.Feature
import camera.MapMovement
import ride.ProductSelectionContent
import ride.RideEvent
import place.Locatable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import geo.BoundingBox
import java.util.Optional
import ride.isMapLocked
import ride.withMapMovement
import ride.withMapViewport
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ChangeResult
import knot.Knot
import knot.only
import knot.reduce

class MapPresenter(private val knot: Knot<RideEvent>) : MapContract, Feature<RideEvent> {

    override fun attach(knot: Knot<RideEvent>) {
        // Registers the reducers first, then an event source that turns a fit-bounds movement in
        // the state into a FitBox change.
        knot.registerPrime {
            setUpPrime(this)
            // A step that frames a box (the products' or the product's area, the route) moves the camera to fit it.
            events {
                source {
                    // Optional stands in for null because RxJava cannot emit null.
                    // distinctUntilChanged keeps a repeated box from refitting the camera on every
                    // state update, and flatMapMaybe drops the empty cases, so only a new non-null
                    // box becomes FitBox.
                    knot.state.map { state -> Optional.ofNullable(((state as? RideEvent.ActiveRideState)?.content?.movement as? MapMovement.FitBounds)?.box) }
                        .distinctUntilChanged()
                        .flatMapMaybe { box -> Maybe.fromOptional(box.map { MapEvent.FitBox(it) }) }
                }
            }
        }
    }

    /**
     * Only selection, details and confirmation-with-route content carry a movement. Every other
     * content yields null, so no box is fitted.
     */
    private val ProductSelectionContent.movement: MapMovement?
        get() = when (this) {
            is ProductSelectionContent.ProductSelection -> movement
            is ProductSelectionContent.ProductDetails -> movement
            is ProductSelectionContent.Confirmation.WithRoute -> movement
            else -> null
        }

    /**
     * Blocks the calling thread until the state stream emits, then reads that state's area
     * selection.
     */
    override val viewport: AreaSelection
        get() = (knot.state.blockingFirst() as RideEvent).areaSelection

    /**
     * The reported viewport is stored only if the map is not locked, as decided in reduceMapIdle.
     */
    override fun onMapViewportChanged(mapViewport: AreaSelection.MapViewport) {
        knot.change.accept(MapEvent.MapIdle(mapViewport))
    }

    override fun startAnimating() {
        knot.change.accept(MapEvent.NewMapMovement(MapMovement.ANIMATING))
    }

    override fun startDragging() {
        knot.change.accept(MapEvent.NewMapMovement(MapMovement.DRAGGING))
    }

    override fun reCenterMap() {
        knot.change.accept(MapEvent.ReCenterMap)
    }

    /**
     * Emits only when the area selection actually changes, not on every state update.
     */
    override val viewports: Observable<AreaSelection> =
        knot.state
            .map(CenterSelector())
            .distinctUntilChanged()

    private class CenterSelector : (RideEvent) -> AreaSelection {

        override fun invoke(state: RideEvent): AreaSelection =
            state.areaSelection
    }

    override val canRecenter: Observable<Boolean> =
        knot.state
            .map(RecenterCheck())
            .distinctUntilChanged()

    private class RecenterCheck : (RideEvent) -> Boolean {

        // A Pair whose pickup is a LocatableItem, or a Booking whose location is one, cannot
        // recenter. Every other case can, unless the map is locked, which forces false. For
        // example, Initial content with an unlocked map gives true, and the same content with a
        // locked map gives false.
        override fun invoke(state: RideEvent): Boolean =
            when (state) {
                is RideEvent.InactiveState -> true
                is RideEvent.ActiveRideState -> when (val selection = state.productSelection) {
                    is ProductSelectionContent.Initial,
                    is ProductSelectionContent.Summary,
                    is ProductSelectionContent.Form -> true
                    is ProductSelectionContent.Pair -> selection.pickup !is Locatable.LocatableItem
                    is ProductSelectionContent.Booking -> selection.location !is Locatable.LocatableItem
                    is ProductSelectionContent.Empty,
                    is ProductSelectionContent.OfferedState,
                    is ProductSelectionContent.Loading -> true
                }
            }.let { canRecenter ->
                if (!state.isMapLocked()) {
                    canRecenter
                } else {
                    false
                }
            }
    }

    internal companion object {

        fun setUpPrime(registerPrime: ChangeRegistry<RideEvent, Any, Any>) {
            registerPrime
                .changes { registerChangeReducers(this) }
        }

        /**
         * FitBox replaces the viewport with Bounds of the box and leaves the movement unchanged.
         */
        fun registerChangeReducers(changes: ChangeBuilder<RideEvent, Any, Any>) {
            changes.reduce(MapEvent.MapIdle::class) { change ->
                reduceMapIdle(changes, this, change)
            }
            changes.reduce(MapEvent.NewMapMovement::class) { movement ->
                reduceNewMovement(changes, this, movement)
            }
            changes.reduce(MapEvent.ReCenterMap::class) { event ->
                reduceReCenter(changes, this, event)
            }
            changes.reduce(MapEvent.FitBox::class) { event ->
                changes.only(withMapViewport(AreaSelection.Bounds(event.box)))
            }
        }

        /**
         * A locked map ignores idle reports. Otherwise the state changes when the viewport differs
         * or the movement is not yet IDLE. A viewport that is equal while the movement is already
         * IDLE returns the state untouched.
         */
        private fun reduceMapIdle(
            changes: ChangeBuilder<RideEvent, Any, Any>,
            reduce: RideEvent,
            change: MapEvent.MapIdle
        ): ChangeResult<RideEvent, Any> =
            if (reduce.isMapLocked()) {
                changes.only(reduce)
            } else if (reduce.areaSelection != change.mapViewport || reduce.mapMovement != MapMovement.IDLE) {
                changes.only(
                    reduce.withMapViewport(change.mapViewport).withMapMovement(MapMovement.IDLE)
                )
            } else {
                changes.only(reduce)
            }

        private fun reduceNewMovement(
            changes: ChangeBuilder<RideEvent, Any, Any>,
            reduce: RideEvent,
            change: MapEvent.NewMapMovement
        ): ChangeResult<RideEvent, Any> =
            changes.only(
                reduce.withMapMovement(change.mapMovement)
            )

        /**
         * Recentering does nothing while the ride is inactive.
         */
        private fun reduceReCenter(
            changes: ChangeBuilder<RideEvent, Any, Any>,
            reduce: RideEvent,
            event: MapEvent.ReCenterMap
        ): ChangeResult<RideEvent, Any> =
            when (reduce) {
                is RideEvent.InactiveState -> changes.only(reduce)
                is RideEvent.ActiveRideState -> changes.only(reduce.recentered())
            }
    }

    /**
     * Private, so only this presenter's callbacks and sources can send these changes.
     */
    private sealed class MapEvent {
        data object ReCenterMap : MapEvent()
        data class NewMapMovement(val mapMovement: MapMovement) : MapEvent()
        data class MapIdle(val mapViewport: AreaSelection.MapViewport) : MapEvent()
        data class FitBox(val box: BoundingBox) : MapEvent()
    }
}
