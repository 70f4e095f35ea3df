/*
 * Sends a cancellation that carries the ride's version and turns the API result into a ride
 * outcome for the caller.
 */
package app.booking

import api.ApiOutcomes
import app.api.ApiResultHandler
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiCancellationRequest
import outcome.Result2

/** Cancels the ride being created, in the version the passenger saw, at the backend. */
class CancelRideCreationAction(private val api: CombinedApi) {

    /**
     * An API error becomes a message outcome when ApiResultHandler.userMessage yields one, else an
     * unexpected failure; connectivity and other failures map to their own outcomes.
     */
    suspend fun cancelRide(rideId: String, rideVersion: Int): Result2<Unit, ApiOutcomes> =
        ApiResultHandler.handle(
            api.cancelRide(rideId, ApiCancellationRequest(rideVersion)),
            onSuccess = { ApiOutcomes.RideResultFactory.ok() },
            onApiError = { error ->
                ApiResultHandler.userMessage(error)?.let { ApiOutcomes.RideResultFactory.withMessage(it) }
                    ?: ApiOutcomes.RideResultFactory.unexpectedFailure()
            },
            onConnectivityFailure = { ApiOutcomes.RideResultFactory.connectivityFailure() },
            onUnexpectedFailure = { ApiOutcomes.RideResultFactory.unexpectedFailure() },
        )
}
