/*
 * Requests a phone call for a trip through CombinedApi and lets ApiResultHandler route the outcome
 * to one of five handlers passed by reference, each of which returns a CallResult. Success always
 * yields the same call-requested text. API and retry errors are logged and become
 * UnknownErrorResult. Connectivity and unexpected failures are passed to ErrorLogger before a
 * result is returned.
 */
package app.galtatix

import app.api.ApiResult
import app.api.ApiResultHandler
import app.api.CombinedApi
import app.callstrings.CallStrings
import logging.ErrorLogger
import strings.StringRes
import text.UiText

class CallRepository(private val iokiService: CombinedApi) : CallDataSource {

    override suspend fun requestCall(tripId: String): CallDataSource.CallResult {
        val result = iokiService.requestPhoneCall(tripId)
        return ApiResultHandler.handle(
            result = result,
            onApiSuccess = ::mapUnitToSuccess,
            onApiError = ::mapRequestError,
            onEmptyResult = ::handleEmptyResult,
            onFailureResult = ::handleFailureResult,
            onRetryError = ::handleRetryError
        )
    }

    /**
     * The Unit payload carries no data, so every success maps to the identical callRequested
     * message.
     */
    private fun mapUnitToSuccess(unit: Unit): CallDataSource.CallResult {
        return CallDataSource.CallResult.SuccessResult(UiText.fromResource(CallStrings.callRequested))
    }

    private fun mapRequestError(
        error: ApiResult.ApiOutcome.ApiErrorResponse
    ): CallDataSource.CallResult {
        ApiResultHandler.logApiError(this, error) { "error on requesting call" }
        // The message comes from ApiResultHandler.errorMessage applied to the error response, not
        // from a fixed string.
        return UnknownErrorResult(ApiResultHandler.errorMessage(error))
    }

    private fun handleEmptyResult(
        result: ApiResult.ApiOutcome.ConnectivityFailure
    ): CallDataSource.CallResult {
        ErrorLogger.logConnectivityError(this, result.error)
        return RideFilterType
    }

    private fun handleFailureResult(
        result: ApiResult.ApiOutcome.UnexpectedFailure
    ): CallDataSource.CallResult {
        ErrorLogger.logUnexpectedError(this, result.error)
        // Unexpected failures always get the generic error text, whatever the exception was.
        return UnknownErrorResult(UiText.fromResource(StringRes.genericError))
    }

    private fun handleRetryError(
        error: ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody
    ): CallDataSource.CallResult {
        ApiResultHandler.logApiError(this, error) { "error on requesting call" }
        // Unlike mapRequestError, no text is taken from the retry error body, so the result
        // carries a null message.
        return UnknownErrorResult(message = null)
    }

}
