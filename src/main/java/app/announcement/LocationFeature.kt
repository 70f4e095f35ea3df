/*
 * Fills in resolved addresses on the booking step of an active ride. The location stream takes
 * each changed step and turns its pickup and target locations into areas. Each area is resolved
 * through the reverse geocoder, paced by a timer on the injected scheduler, and every address is
 * emitted as a LocationResolved change. The reducer copies that address into the step while the
 * ride is active and otherwise leaves the state alone. No actions are registered, so changes are
 * the feature's only output.
 */
package app.announcement

import places.AreaValue
import flow.Feature
import geo.Area
import geocode.ReverseGeocodeAction
import knot.ChangeBuilder
import knot.ChangeRegistry
import knot.EventsBuilder
import knot.Knot
import ride.ProductSelectionContent as BookingStep
import ride.RideEvent
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.kotlin.Maybes
import io.reactivex.rxjava3.kotlin.toObservable
import steps.pickupLocation
import steps.targetLocation
import java.util.concurrent.TimeUnit
import knot.only
import knot.reduce

/**
 * Listens to the booking step of the active ride and looks up the addresses of its pickup and target points
 * whenever the step has changed. Each resolved address is emitted no earlier than 500 ms after its lookup started.
 */
class LocationFeature(
    private val reverseGeocodeAction: ReverseGeocodeAction,
    private val waitScheduler: Scheduler
) : Feature<RideEvent> {

    override fun attach(knot: Knot<RideEvent>) {
        knot.registerPrime {
            bindFeature(knot, this@LocationFeature, this)
        }
    }

    private fun bindFeature(knot: Knot<RideEvent>, feature: LocationFeature, registerPrime: ChangeRegistry<RideEvent, Any, Any>) {
        with(registerPrime) {
            events { registerEvents(knot, feature, this) }
            changes { registerLocationChanges(this) }
        }
    }

    private fun registerLocationChanges(changes: ChangeBuilder<RideEvent, Any, Any>) {
        // An address that arrives after the ride has gone idle is dropped, because the idle state
        // is returned unchanged.
        changes.reduce(LocationAction.LocationResolved::class) { change ->
            when (this) {
                is RideEvent.IdleRideState -> changes.only(this)
                is RideEvent.ActiveRideState -> changes.only(copy(content = step withAddress change.address))
            }
        }
    }

    private fun registerEvents(knot: Knot<RideEvent>, feature: LocationFeature, events: EventsBuilder<Any>) {
        events.source {
            createLocationStream(knot, feature)
        }
    }

    private fun createLocationStream(knot: Knot<RideEvent>, feature: LocationFeature): Observable<LocationAction> {
        // distinctUntilChanged only skips a step that equals the one just before it. flatMapMaybe
        // runs lookups concurrently, so addresses can arrive in a different order than their
        // points. A lookup that completes empty makes the zip empty and yields no change.
        return knot.state.ofType(RideEvent.ActiveRideState::class.java).map { it.step }.distinctUntilChanged()
            .flatMap { it.toStepPoints() }
            .flatMapMaybe { point -> resolveAddress(feature, point) }
            .map { it.toLocationResolved() }
    }

    /**
     * Yields the pickup first and then the target, leaving out any that are null, so a step gives
     * zero, one or two points.
     */
    private fun BookingStep.toStepPoints(): ObservableSource<Area> {
        val newPickupPoint = pickupLocation()?.toAddress()
        val newTargetPoint = targetLocation()?.toAddress()
        return listOfNotNull(newPickupPoint, newTargetPoint).toObservable()
    }

    // Zipping with the timer holds back each result until at least 500 ms have passed.
    private fun resolveAddress(feature: LocationFeature, point: Area): MaybeSource<AreaValue.Address> =
        Maybes.zip(
            feature.reverseGeocodeAction.resolve(point),
            Maybe.timer(500L, TimeUnit.MILLISECONDS, feature.waitScheduler)
        ) { addressPoint, _ -> addressPoint }

    /**
     * Wraps an address as the change handled by the reducer in registerLocationChanges.
     */
    private fun AreaValue.Address.toLocationResolved(): LocationAction = LocationAction.LocationResolved(this)

    private sealed class LocationAction {
        data class LocationResolved(val address: AreaValue.Address) : LocationAction()
    }
}
