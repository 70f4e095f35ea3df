/*
 * Emits the user's location as an Optional, controlled by the location permission flow. While
 * permission is granted, it forwards each provider location converted to Area. Otherwise it emits
 * a single empty Optional. The permission StateFlow is bridged into RxJava and drives a switchMap
 * over the provider stream.
 */
package app.location

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.asFlowable
import geo.Area
import app.locationprovider.LocationProvider
import io.reactivex.rxjava3.core.Flowable as h_2
import java.util.Optional
import org.reactivestreams.Publisher as a_2

internal class UserLocationSource(
    private val getLocationPermissionAction: FlowSource,
    private val myLocationProvider: LocationProvider
) : LocationSource {

    override fun locationFlow(): h_2<Optional<Area>> {
        // Unconfined dispatching delivers permission changes on whichever thread produces them,
        // with no extra thread hop.
        val permissionFlow = getLocationPermissionAction.getFlow().asFlowable(Dispatchers.Unconfined)
        val userLocation = myLocationProvider
            .observeLocation()
            .map { location -> location.toLatLngPoint() }

        // switchMap drops the previous inner stream on each permission change, so revoking
        // permission cancels the location subscription and a later grant subscribes again.
        return permissionFlow.switchMap { granted ->
            permissionGate(userLocation, granted)
        }
    }

    private fun permissionGate(
        userLocation: h_2<Area>,
        granted: Boolean
    ): a_2<Optional<Area>> {
        return if (granted) {
            userLocation.map { optional ->
                Optional.of(optional)
            }
        } else {
            // The denied branch emits exactly one empty value and then completes its inner stream,
            // while the outer stream stays open for later grants.
            val location: Optional<Area> = Optional.empty()
            h_2.just(location)
        }
    }
}
