/*
 * Fetches a ride by id and reduces the response to its version, wrapped in a RideVersionResult.
 * The public extension delegates to a private function that calls getRide. ApiResultHandler.fold
 * then routes the outcome to one of four handlers. Success keeps only the version, while API,
 * connectivity and unknown failures each produce a matching failure result.
 */
package app.payment2

import app.api.ApiResult.ApiOutcome.ApiErrorResponse
import app.api.ApiResult.ApiOutcome.ConnectivityFailure
import app.api.ApiResult.ApiOutcome.UnexpectedFailure
import app.api.ApiResultHandler
import app.api.CombinedApi
import logging.LogLevel
import logging.Logger
import api.ApiOutcomes
import outcome.Outcomes
import app.payment2.RideVersionResult as Result2
import com.dormeria.lib.api.models.ApiRideResponse

suspend fun CombinedApi.fetchRideVersion(rideId: String): Result2 =
    fetchRideVersionState(this, rideId)

private suspend fun fetchRideVersionState(iokiService: CombinedApi, rideId: String): Result2 {
    val result = iokiService.getRide(rideId)
    return ApiResultHandler.fold(
        result = result,
        onSuccess = ::mapResponse,
        onApiError = { error -> handleApiError(iokiService, rideId, error) },
        onConnectivityError = { handleConnectivityFailure(iokiService, it) },
        onUnknownError = { handleUnknownFailure(iokiService, it) },
    )
}

private fun mapResponse(response: ApiRideResponse): Result2 =
    Outcomes.success(response.version)

private fun handleApiError(
    iokiService: CombinedApi,
    rideId: String,
    error: ApiErrorResponse,
): Result2 {
    // The log message is supplied as a lambda built by errorMessage, so the entry names the ride
    // id that failed.
    ApiResultHandler.logApiError(
        iokiService,
        error
    ) { errorMessage(rideId) }
    // An API failure carries the error's message when messageOf returns one. When it returns null,
    // the result falls back to an unexpected failure.
    return ApiResultHandler.messageOf(error)?.let {
        ApiOutcomes.RideResultFactory.apiFailure(it)
    }
        ?: ApiOutcomes.RideResultFactory.unexpectedFailure()
}

private fun errorMessage(rideId: String): String =
    "error when loading rideId: $rideId"

private fun handleConnectivityFailure(
    iokiService: CombinedApi,
    failure: ConnectivityFailure,
): Result2 {
    // The level is checked before logging, so nothing is logged while WARN is disabled.
    // Connectivity failures log at WARN, while unknown failures log at ERROR.
    if (Logger.isEnabled(LogLevel.WARN)) {
        Logger.warn(
            tag = iokiService,
            message = "Connectivity error. Failed to fetch ride",
            throwable = failure.throwable,
        )
    }
    return ApiOutcomes.RideResultFactory.connectivityFailure()
}

private fun handleUnknownFailure(
    iokiService: CombinedApi,
    failure: UnexpectedFailure,
): Result2 {
    if (Logger.isEnabled(LogLevel.ERROR)) {
        Logger.error(
            tag = iokiService,
            message = "Failed to fetch ride",
            throwable = failure.throwable,
        )
    }
    return ApiOutcomes.RideResultFactory.unexpectedFailure()
}
