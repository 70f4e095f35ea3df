/*
 * Keeps the user's position in the ride map state current. Updates from the location provider
 * become UserPositionChange events through an events source. The reducer copies each position into
 * mapState for both loading and loaded rides and leaves everything else as it was.
 */
package app.ride

import com.google.android.gms.maps.model.LatLng
import flow.Feature
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.EventsBuilder
import knot.Knot
import app.locationprovider.LocationProvider as UserLocationProvider
import ridestate.RideState
import io.reactivex.rxjava3.core.Observable
import knot.only

class UserLocationFeature(
    private val userLocationProvider: UserLocationProvider,
) : Feature<RideState> {

    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime {
            registerPrimeHandler(this)
        }
    }

    private fun registerPrimeHandler(registry: ChangeRegistry<RideState, Any, Any>) {
        registry.changes {
            changesHandler(this)
        }

        registry.events {
            eventsHandler(this)
        }
    }

    private fun changesHandler(changes: ChangeBuilder<RideState, Any, Any>) {
        // The when lists both RideLoading and RideLoaded, so the position is stored whether or not
        // the ride has loaded.
        changes.reduce<UserPositionChange> { change ->
            changes.only(
                when (this) {
                    is RideState.RideLoading ->
                        copy(
                            mapState = mapState.copy(userPosition = change.userPosition),
                        )
                    is RideState.RideLoaded ->
                        copy(
                            mapState = mapState.copy(userPosition = change.userPosition),
                        )
                }
            )
        }
    }

    private fun eventsHandler(events: EventsBuilder<Any>) {
        events.source(::userPositionHandler)
    }

    private fun userPositionHandler(): Observable<UserPositionChange> {
        // Each LatLng from the provider is wrapped as one change, and the result is converted to
        // an Observable for the events source.
        return userLocationProvider.observeLocation()
            .map(::userPositionChange)
            .toObservable()
    }

    private fun userPositionChange(it: LatLng) = UserPositionChange(it)

    data class UserPositionChange(
        val userPosition: LatLng
    )
}
