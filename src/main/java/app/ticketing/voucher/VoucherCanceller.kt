package app.ticketing.voucher

import app.api.ApiResult.ApiOutcome.ApiErrorResponse
import app.api.ApiResult.ApiOutcome.ConnectivityFailure
import app.api.ApiResult.ApiOutcome.UnexpectedFailure
import app.api.CombinedApi
import app.api.errorMessage
import app.api.handleResult
import app.api.logApiError
import logging.logConnectivityFailure
import logging.logUnexpectedFailure
import api.ApiOutcomes
import api.ApiOutcomes.RideResultFactory
import outcome.Result2
import outcome.ok
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse

/**
 * Logic for canceling a voucher by its ID.
 */
internal class VoucherCanceller(
    private val iokiService: CombinedApi,
) : CancelTicketingVoucherAction {
    /**
     * Cancels a voucher by its ID by calling the ticketing API.
     * @param voucherId The ID of the voucher to cancel
     * @return Result indicating success or failure
     */
    override suspend fun cancelVoucher(
        voucherId: String,
    ): Result2<Unit, ApiOutcomes> = iokiService.cancelVoucherSubscription(voucherId).handleResult(
        onSuccess = { successResult(it) },
        handleApiFailure = { handleCancelError(it) },
        handleNonRetryable = { handleSuccess(it) },
        handleRetryable = { handleNotFound(it) },
        handleUnknownFormat = { handleUnknownError() },
    )

    /**
     * The fetched voucher body is discarded, so a success only ever carries Unit.
     */
    private fun successResult(it: ApiTicketingVoucherResponse): Result2<Unit, ApiOutcomes> = Unit.ok()

    private fun handleCancelError(error: ApiErrorResponse): Result2<Unit, ApiOutcomes> {
        logApiError(error, message = { cancelFailureMessage() })
        // The server's error message is shown when present. Otherwise the factory's default
        // failure message is used.
        return error.errorMessage()?.let(RideResultFactory::failureWithMessage)
            ?: RideResultFactory.failureWithDefaultMessage()
    }

    private fun cancelFailureMessage(): String = "Failed to cancel ticketing voucher"

    /**
     * A connectivity failure is logged and then reported to the caller as a connectivity failure.
     */
    private fun handleSuccess(it: ConnectivityFailure): Result2<Unit, ApiOutcomes> {
        logConnectivityFailure(it.cause)
        return RideResultFactory.connectivityFailure()
    }

    /**
     * Unexpected failures are logged and mapped to the default failure message.
     */
    private fun handleNotFound(it: UnexpectedFailure): Result2<Unit, ApiOutcomes> {
        logUnexpectedFailure(it.cause)
        return RideResultFactory.failureWithDefaultMessage()
    }

    /**
     * An unknown response format is not logged here and yields the default failure message.
     */
    private fun handleUnknownError(): Result2<Unit, ApiOutcomes> = RideResultFactory.failureWithDefaultMessage()
}
