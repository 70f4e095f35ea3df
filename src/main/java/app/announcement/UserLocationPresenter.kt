/*
 * Feeds the user's position into the shared RideEvent state and exposes it back to the view.
 * attach registers an event source that turns each result of the location source into a private
 * LocationUpdate change. A reducer then writes that point into the state through withUserLocation.
 * userLocation reads the point from state, so it reflects updates only after attach has wired the
 * source and reducer.
 */
package app.announcement

import app.location.LocationSource as GetUserLocationAction
import flow.Feature
import geo.Area
import ride.RideEvent
import optional.getOrNull
import optional.toOptional
import io.reactivex.rxjava3.core.Observable
import ride.withUserLocation
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ChangeResult
import knot.EventsBuilder
import knot.Knot
import java.util.Optional
import knot.only
import knot.reduce

class UserLocationPresenter(
    knot: Knot<RideEvent>,
    private val getUserLocationAction: GetUserLocationAction
) : UserLocationContract, Feature<RideEvent> {

    /**
     * Emits only when the stored point changes. A missing point appears as an empty Optional.
     */
    override val userLocation: Observable<Optional<Area>> =
        knot.state
            .map(UserLocationPointSelector())
            .distinctUntilChanged()

    private class UserLocationPointSelector : (RideEvent) -> Optional<Area> {

        override fun invoke(state: RideEvent): Optional<Area> =
            Optional.ofNullable(state.location.point)
    }

    override fun attach(knot: Knot<RideEvent>) {
        knot.registerPrime {
            registerUserLocation(this@UserLocationPresenter, this)
        }
    }

    private sealed class UserLocationEvent {

        data class LocationUpdate(val point: Area?) : UserLocationEvent()
    }

    internal companion object {

        /**
         * Adds the event source and its reducer in one registration.
         */
        fun registerUserLocation(
            presenter: UserLocationPresenter,
            registerPrime: ChangeRegistry<RideEvent, Any, Any>
        ) {
            registerPrime
                .events {
                    registerUserLocationEvents(presenter, this)
                }
            registerPrime
                .changes {
                    registerLocationReducers(this)
                }
        }

        fun registerUserLocationEvents(
            presenter: UserLocationPresenter,
            events: EventsBuilder<Any>
        ) {
            events.source { userLocationFlow(presenter) }
        }

        /**
         * Each emission of the action's result becomes one LocationUpdate, and an empty Optional
         * becomes a null point.
         */
        private fun userLocationFlow(presenter: UserLocationPresenter): Observable<UserLocationEvent> =
            presenter.getUserLocationAction.execute().toObservable()
                .map { it.toUserLocationEvent() }

        private fun Optional<Area>.toUserLocationEvent(): UserLocationEvent =
            UserLocationEvent.LocationUpdate(getOrNull())

        fun registerLocationReducers(changes: ChangeBuilder<RideEvent, Any, Any>) {
            changes.reduce(UserLocationEvent.LocationUpdate::class) { newLocation ->
                reduceLocationUpdate(changes, this, newLocation)
            }
        }

        /**
         * A null point is written as it is, so an empty location result replaces the earlier point
         * rather than keeping it.
         */
        private fun reduceLocationUpdate(
            changes: ChangeBuilder<RideEvent, Any, Any>,
            reduce: RideEvent,
            newLocation: UserLocationEvent.LocationUpdate
        ): ChangeResult<RideEvent, Any> =
            reduce.withUserLocation(newLocation.point)
                .let(changes::only)
    }
}
