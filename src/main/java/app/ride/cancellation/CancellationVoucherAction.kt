/*
 * Requests a cancellation voucher from the backend and maps the API result into Result2. Success
 * wraps the voucher in Action.Voucher, and every other result becomes a failure built by
 * ApiOutcomes.RideResultFactory.
 */
package app.ride.cancellation

import api.ApiOutcomes
import app.api.ApiResult
import app.api.CombinedApi
import app.api.toUiText
import cancellationdata.Action
import com.dormeria.lib.api.models.ApiCancellationVoucherRequest
import outcome.Result2

/** Requests the cancellation voucher of a ride. */
fun interface CancellationVoucherAction {
    suspend fun requestVoucher(rideId: String, request: ApiCancellationVoucherRequest): Result2<Action, ApiOutcomes>
}

class CancellationVoucherRequester(private val api: CombinedApi) : CancellationVoucherAction {
    /**
     * An error response with a readable message keeps that message, and one without a message
     * becomes an unexpected failure. A connectivity failure gets its own failure. Any result other
     * than these three also becomes an unexpected failure.
     */
    override suspend fun requestVoucher(rideId: String, request: ApiCancellationVoucherRequest): Result2<Action, ApiOutcomes> =
        when (val result = api.cancelRideWithVoucher(rideId, request)) {
            is ApiResult.Success -> Result2.Success(Action.Voucher(result.data))
            is ApiResult.ApiOutcome.ConnectivityFailure -> ApiOutcomes.RideResultFactory.connectivityFailure()
            is ApiResult.ApiOutcome.ApiErrorResponse ->
                result.toUiText()?.let(ApiOutcomes.RideResultFactory::failureWithMessage)
                    ?: ApiOutcomes.RideResultFactory.unexpectedFailure()
            else -> ApiOutcomes.RideResultFactory.unexpectedFailure()
        }
}
