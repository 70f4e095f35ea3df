/*
 * Drives the my-location button from the ride state's location permission. A flow of permission
 * values feeds updates into the state. A button click either centres the map, does nothing, or
 * starts a permission request. That request runs as an action: when granted it waits until the
 * state holds a location and then replays the click, and a denial pushes a snackbar message. The
 * button's own state is derived from the same ride state and is hidden once booking cancellation
 * has started.
 */
package app.announcement

import androidx.fragment.app.FragmentActivity
import bookingmap.isBookingCancellationStarted
import bookingmap.mapPositionOf
import bookingmap.updateLocationPermission
import bookingmap.withMapPosition
import core.R
import app.events.SnackbarQueue as Dispatcher
import flow.Feature
import flow.bindFlowSource
import flow.flowPerform
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.flow.transformLatest
import app.location.FlowSource as GetLocationPermissionAction
import location.permission.RequestLocationPermissionAction
import ride.LocationPermissionState
import ride.RideEvent
import knot.Knot
import text.UiText

class LocationPermissionFeature(
    private val knot: Knot<RideEvent>,
    private val getLocationPermissionAction: GetLocationPermissionAction,
    private val requestLocationPermissionAction: RequestLocationPermissionAction,
    private val snackbarEventQueue: Dispatcher,
) : MyLocationButtonDelegate, Feature<RideEvent> {

    sealed class Change {
        data class LocationPermissionUpdate(val permissionGranted: Boolean) : Change()

        data class MyLocationButtonClicked(val hostActivity: FragmentActivity) : Change()
    }

    sealed class Action {
        data class RequestLocationPermission(val hostActivity: FragmentActivity) : Action()
    }

    override fun attach(knot: Knot<RideEvent>) {
        // Reducers below turn Changes into new state and may return an Action; the actions block
        // performs it and can emit a Change back into the reducers.
        knot.registerPrime<Change, Action> {
            events {
                bindFlowSource {
                    // Every permission value from the source becomes an update, so the state
                    // follows grants or revocations made outside the button flow.
                    getLocationPermissionAction().map { Change.LocationPermissionUpdate(it) }
                }
            }
            changes {
                reduce<Change.LocationPermissionUpdate> { change ->
                    updateLocationPermission(change.permissionGranted).result()
                }
                reduce<Change.MyLocationButtonClicked> { change ->
                    when (val permissionState = locationPermissionState) {
                        // Center the map on the known location
                        is LocationPermissionState.Available ->
                            withMapPosition(mapPositionOf(permissionState.location, 13f)).result()
                        // NotDetermined leaves the state unchanged and emits nothing, so the click
                        // is simply ignored.
                        LocationPermissionState.NotDetermined -> result()
                        // RequestRequired keeps the state as is but emits the request action,
                        // carrying the host activity the request is made from.
                        LocationPermissionState.RequestRequired ->
                            resultWithEvent(Action.RequestLocationPermission(change.hostActivity))
                    }
                }
            }
            actions {
                flowPerform<Action.RequestLocationPermission> {
                    // A newer request cancels the handling of an older one still running. A denial
                    // shows a snackbar message.
                    transformLatest { action ->
                        when (requestLocationPermissionAction(action.hostActivity)) {
                            // Granted shows no message; once the location is known, the click centres the map on it.
                            RequestLocationPermissionAction.Result.Granted -> {
                                // Suspends until a permission update puts a location into the
                                // state; replaying the click sooner would fall into NotDetermined
                                // or RequestRequired again. A newer request cancels this wait
                                // through transformLatest.
                                knot.state.asFlow().first { it.locationPermissionState is LocationPermissionState.Available }
                                // The replayed click now reaches the Available branch and centres
                                // the map.
                                emit(Change.MyLocationButtonClicked(action.hostActivity))
                            }
                            RequestLocationPermissionAction.Result.Denied.WithRationale -> {
                                snackbarEventQueue.accept(UiText.fromResource(R.string.location_permission_denied_rationale))
                            }
                            RequestLocationPermissionAction.Result.Denied.WithoutRationale -> {
                                snackbarEventQueue.accept(UiText.fromResource(R.string.location_permission_denied))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Button state is Gone while booking cancellation has started, otherwise follows the
     * permission; repeated equal values are dropped so collectors only see changes.
     */
    override val state = knot.state.map {
        if (it.isBookingCancellationStarted()) {
            MyLocationButtonState.Gone
        } else {
            when (it.locationPermissionState) {
                is LocationPermissionState.Available -> MyLocationButtonState.Enabled
                // Disabled while undetermined, matching the reducer that ignores clicks in that
                // state; RequestRequired stays Enabled because a click there starts the request.
                LocationPermissionState.NotDetermined -> MyLocationButtonState.Disabled
                LocationPermissionState.RequestRequired -> MyLocationButtonState.Enabled
            }
        }
    }.distinctUntilChanged()

    /**
     * Routes the click through the knot so it is reduced exactly like the click replayed after a
     * grant.
     */
    override fun onMyLocationButtonClicked(hostActivity: FragmentActivity) {
        knot.change.accept(Change.MyLocationButtonClicked(hostActivity))
    }
}
