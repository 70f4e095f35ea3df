/*
 * Loads one ride by id and folds every outcome of the call into a FetchRideResult. handle routes
 * the response to one callback per outcome kind. Success wraps the ride, and API errors are logged
 * and turned into failures. Connectivity and unexpected failures are logged at WARN and ERROR
 * respectively and map to different factory results.
 */
package app.booking

import app.api.ApiControlFlow
import app.api.ApiResult
import app.api.CombinedApi
import app.api.errorMessage
import app.api.handle
import app.api.logApiError
import com.dormeria.lib.api.models.ApiRideResponse
import java.net.HttpURLConnection.HTTP_CONFLICT
import logging.LogLevel
import logging.Logger
import outcome.success
import api.ApiOutcomes.RideResultFactory

suspend fun fetchRide(service: CombinedApi, rideId: String): FetchRideResult =
    fetchRideVersion(service, rideId)

private suspend fun fetchRideVersion(service: CombinedApi, rideId: String): FetchRideResult =
    handle(
        result = service.getRide(rideId),
        onSuccess = ::toRideResult,
        onApiError = { error -> handleApiResponse(service, rideId, error) },
        onConnectivityFailure = { failure -> handleConnectivityError(service, failure) },
        onUnexpectedFailure = { failure -> handleUnexpectedError(service, failure) },
    )

private fun toRideResult(it: ApiRideResponse) = success(it)

private fun handleApiResponse(
    service: CombinedApi,
    rideId: String,
    response: ApiResult.ApiOutcome.ApiErrorResponse,
): FetchRideResult {
    // A 409 is not turned into a result. It leaves fetchRide as the ConflictSignal exception, so
    // callers must catch it, and nothing is logged for it.
    if (response.code == HTTP_CONFLICT) {
        throw ApiControlFlow.ConflictSignal
    }

    service.logApiError(response) {
        rideErrorMessage(rideId)
    }
    // A server error message becomes an API failure that carries it; without one, the result is
    // the generic failure.
    return errorMessage(response)
        ?.let(RideResultFactory::apiFailure)
        ?: RideResultFactory.genericFailure()
}

private fun handleConnectivityError(
    service: CombinedApi,
    failure: ApiResult.ApiOutcome.ConnectivityFailure,
): FetchRideResult = handleConnectivityError(service, failure.throwable)

/**
 * The log level is checked first, so the warning is only written when WARN is enabled.
 */
private fun handleConnectivityError(service: CombinedApi, exception: Throwable): FetchRideResult {
    if (Logger.isLoggable(LogLevel.WARN)) {
        Logger.warn(service, "Connectivity error. Failed to fetch ride", exception)
    }
    return RideResultFactory.connectivityFailure()
}

private fun handleUnexpectedError(
    service: CombinedApi,
    failure: ApiResult.ApiOutcome.UnexpectedFailure,
): FetchRideResult = handleUnexpectedError(service, failure.throwable)

private fun handleUnexpectedError(service: CombinedApi, exception: Throwable): FetchRideResult {
    if (Logger.isLoggable(LogLevel.ERROR)) {
        Logger.error(service, "Failed to fetch ride", exception)
    }
    return RideResultFactory.genericFailure()
}

private fun rideErrorMessage(rideId: String): String {
    return "error when loading rideId: " + rideId
}
