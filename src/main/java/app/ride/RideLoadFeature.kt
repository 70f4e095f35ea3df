/*
 * Builds the ride state from live ride updates joined with bootstrap data and products. On attach
 * it subscribes loadRideState as a standing event stream, and the reducer folds its
 * RideResponseChange values into a loaded state. A RideReload action is passed through the reducer
 * and then runs a fresh, single-shot load. Each emission of the ride stream is combined with the
 * latest bootstrap and products, stamped with the current time, and mapped to status and payment
 * data.
 */
package app.ride

import kotlinx.coroutines.Dispatchers
import bootstrap.BootstrapRepository
import bootstrap.fetch
import app.di2.ClockSource
import io.reactivex.rxjava3.core.Observable as o_2
import flow.Feature
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.EventsBuilder
import knot.Knot
import ridestate.RideState
import optional.getOrNull
import optional.toOptional
import products.GetAllProductsAction
import outcome.Result2
import ridedata.RideObserver
import app.util3.flatMapMaybeNullable
import knot.changed
import knot.observable
import knot.withAction

/** Asks for the ride once more, outside the ride's updates. */
object RideReload

class RideLoadFeature(
    private val bootstrapRepository: BootstrapRepository,
    private val getAllProductsAction: GetAllProductsAction,
    private val rideId: String,
    private val rideObserver: RideObserver,
    private val timeProvider: ClockSource,
) : Feature<RideState> {

    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime(::registerRideLoad)
    }

    private fun registerRideLoad(registry: ChangeRegistry<RideState, Any, Any>) {
        registry.changes { registerRideChanges(this) }
        registry.events { registerRideEvents(this) }
        // switchMap drops an unfinished reload when a new one arrives. take(1) ends each reload
        // after its first result instead of keeping a second ride subscription open.
        registry.actions { perform<RideReload> { switchMap { loadRideState().take(1) } } }
    }

    private fun registerRideChanges(changes: ChangeBuilder<RideState, Any, Any>) {
        changes.reduce<RideResponseChange> { change -> reduceRideChange(changes, this, change) }
        changes.reduce<RideReload> { changes.withAction(this, it) }
    }

    private fun reduceRideChange(
        changes: ChangeBuilder<RideState, Any, Any>,
        state: RideState,
        change: RideResponseChange
    ) =
        when (state) {
            is RideState.RideLoading -> {
                // On the first result, the loading state's rideDetails and seriesId carry over
                // into the loaded state.
                RideState.RideLoaded(
                    rideStatus = change.rideStatus,
                    rideData = change.rideData,
                    rideDetails = state.rideDetails,
                    seriesId = state.seriesId
                )
            }
            is RideState.RideLoaded -> {
                // Later results replace only status and data, so fields such as isFollowingMe
                // survive ride updates.
                state.copy(rideStatus = change.rideStatus, rideData = change.rideData)
            }
        }.let { changes.changed(state = it) }

    private fun registerRideEvents(events: EventsBuilder<Any>) {
        events.observable { loadRideState() }
    }

    private fun loadRideState(): o_2<RideResponseChange> {
        val rideObservable = rideObserver.observe(rideId)

        // Unconfined starts the fetch on the subscribing thread. The single emits once, so
        // combineLatest reuses that bootstrap for every later ride update.
        val bootstrapObservable = kotlinx.coroutines.rx3.rxSingle(Dispatchers.Unconfined) {
            bootstrapRepository.fetch().toOptional()
        }.toObservable()

        val productsObservable = kotlinx.coroutines.rx3.rxSingle(Dispatchers.Unconfined) {
            // A failed products call becomes an empty list, so combineLatest still fires and the
            // product lookup yields null.
            when (val result = getAllProductsAction.execute()) {
                is Result2.Failure -> emptyList()
                is Result2.Success -> result.value
            }
        }.toObservable()
        // Nothing is emitted until all three sources have produced a value.
        return o_2.combineLatest(
            rideObservable,
            bootstrapObservable,
            productsObservable,
            { ride, bootstrap, products ->
                Triple(
                    ride,
                    bootstrap.getOrNull()?.provider,
                    products.firstOrNull { it.id == ride.productId }
                )
            }
        ).flatMapMaybeNullable { (rideResponse, organisationProvider, product) ->
            val now = timeProvider.now()
            // The clock is read on each emission, so each ride update is mapped against the time
            // it arrives.
            val rideWithTime = RideWithTime(rideResponse, now)
            val rideStatus = RideStatusMapper.map(rideWithTime)
            val rideData =
                PaymentMethodAvailabilityContract.map(
                    rideResponse = rideResponse,
                    product = product,
                    organisationProvider = organisationProvider,
                )

            RideResponseChange(
                rideStatus = rideStatus,
                rideData = rideData
            )
        }
    }
}
