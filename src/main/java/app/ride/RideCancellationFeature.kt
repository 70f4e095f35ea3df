/*
 * Wires a two-step cancellation into the ride knot through private actions. A cancel or retry
 * request becomes LoadStatements for the loaded ride. Its result returns as a CancelConfirmation,
 * whose callback pushes Confirmed into the knot once the passenger agrees. Confirmed becomes
 * CancelRide with the ride's id and version, and success becomes CancelSuccess followed by
 * CloseRequest. Any failure arrives as CancelFailure. Each step reads the ride from a RideLoaded
 * state; in any other state the action passed on is null.
 */
package app.ride

import app.api.ApiResult
import app.api.CombinedApi
import app.api.toUiText
import app.ride.cancellation.CancellationStatementsLoader
import de.halfbit.knot3.Effect
import cancellationdata.Action
import com.dormeria.lib.api.models.ApiCancellationRequest
import flow.Feature
import knot.Knot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import outcome.Result2
import ridefeatures.CancelConfirmation
import ridefeatures.CancelFailure
import ridefeatures.CancelRequested
import ridefeatures.CancelSuccess
import ridefeatures.CloseRequest
import ridefeatures.RideRequest
import ridestate.RideState
import strings.StringRes
import text.UiText

/**
 * Cancels the ride at the backend: the cancellation statements (and a voucher, where the ride gets one) are loaded
 * for the passenger to confirm, then the ride is cancelled at the version shown; a refusal is told. Retry asks again.
 */
class RideCancellationFeature(
    private val api: CombinedApi,
    private val statements: CancellationStatementsLoader,
) : Feature<RideState> {
    private data class LoadStatements(val rideId: String)
    private data class CancelRide(val rideId: String, val version: Int)
    /**
     * Private, so it only enters the knot through the callback inside the CancelConfirmation built
     * below.
     */
    private data object Confirmed
    /**
     * Holds the backend's response body, which the reducer does not read.
     */
    private data class Cancelled(val ride: Any)

    override fun attach(knot: Knot<RideState>) {
        knot.registerPrime {
            changes {
                reduce<CancelRequested> { askToConfirm() }
                reduce<RideRequest.Retry> { askToConfirm() }
                reduce<CancelConfirmation> { this + it }
                // The version is read from the state when the passenger confirms, not from when
                // the statements loaded. If the state is no longer RideLoaded, no CancelRide is
                // added.
                reduce<Confirmed> { this + (this as? RideState.RideLoaded)?.ride?.ride?.let { CancelRide(it.id, it.version) } }
                // Two effects, in this order: first the success, then the request to close.
                reduce<Cancelled> { this + CancelSuccess + CloseRequest }
                reduce<CancelFailure> { this + it }
            }
            actions {
                perform<LoadStatements> {
                    // switchMapSingle drops a load still running when a new request arrives, so
                    // repeated requests deliver only the latest result.
                    switchMapSingle { action ->
                        rxSingle(Dispatchers.IO) {
                            when (val result = statements.loadCancellations(action.rideId)) {
                                is Result2.Success -> CancelConfirmation(result.value.statements, (result.value.action as? Action.Voucher)?.voucher) {
                                    // Runs when the passenger confirms. It goes through
                                    // knot.change so that the Confirmed reducer builds the
                                    // CancelRide.
                                    knot.change.accept(Confirmed)
                                }
                                is Result2.Failure -> CancelFailure(result.error.userMessage() ?: UiText.fromResource(StringRes.genericError))
                            }
                        }
                    }
                }
                perform<CancelRide> {
                    switchMapSingle { action ->
                        rxSingle(Dispatchers.IO) {
                            // An error response shows its own message, or the generic error
                            // without one. Any other result other than success is reported as no
                            // connection.
                            when (val result = api.cancelRide(action.rideId, ApiCancellationRequest(action.version))) {
                                is ApiResult.Success -> Cancelled(result.data)
                                is ApiResult.ApiOutcome.ApiErrorResponse -> CancelFailure(result.toUiText() ?: UiText.fromResource(StringRes.genericError))
                                else -> CancelFailure(UiText.fromResource(StringRes.errorNoConnection))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by CancelRequested and Retry, so a retry reloads the statements rather than resending
     * the cancel.
     */
    private fun RideState.askToConfirm(): Effect<RideState, Any> =
        Effect.WithAction(this, (this as? RideState.RideLoaded)?.ride?.ride?.let { LoadStatements(it.id) })
}
