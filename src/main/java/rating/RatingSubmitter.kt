/*
 * Builds a rating request from the bars and the comment, sends it to the ride-rating endpoint, and
 * maps the outcome to a PaymentViewModel result. The request goes to
 * ApiControlFlow.executeWithVersion along with two steps: one reloads the ride and copies its ID
 * into the request, the other sends the rating. Each failure branch logs through the API helpers
 * before returning.
 */
package rating

import app.api.ApiControlFlow
import app.api.ApiResult
import app.api.CombinedApi
import app.api.handleApi
import app.api.handleApiError
import com.dormeria.lib.api.models.ApiRatingRequest
import logging.logConnectivityFailure
import logging.logUnexpectedFailure
import strings.StringRes
import text.UiText

private suspend fun performRatingSubmit(
    api: CombinedApi,
    rideId: String,
    ratingRequest: ApiRatingRequest
): RatingViewModel.SubmitResult {
    // Maps each outcome: ok to Success, other API errors to Error(null), connectivity and
    // unexpected failures to Error with a message, and an error body to Failed; a 409 in either
    // error branch throws instead of returning.
    return api.rateRide(rideId, ratingRequest).handleApi(
        onOk = { RatingViewModel.SubmitResult.Success },
        onApiError = {
            // A conflict is passed on to the caller as a thrown signal
            if (it.code == 409) throw ApiControlFlow.ConflictSignal
            api.handleApiError(it) {
                "error on submitting rating"
            }
            RatingViewModel.SubmitResult.Error(null)
        },
        onConnectivity = {
            logConnectivityFailure(api, it.error)
            RatingViewModel.SubmitResult.Error(
                UiText.fromResource(StringRes.errorNoConnection)
            )
        },
        onUnexpected = {
            logUnexpectedFailure(api, it.error)
            RatingViewModel.SubmitResult.Error(
                UiText.fromResource(StringRes.errorUnexpected)
            )
        },
        onErrorResponseBody = {
            if (it.code == 409) throw ApiControlFlow.ConflictSignal
            api.handleApiError(it) {
                "error on submitting rating"
            }
            RatingViewModel.SubmitResult.Failed
        }
    )
}

private suspend fun retryRatingSubmit(
    api: CombinedApi,
    rideId: String,
    ratingRequest: ApiRatingRequest
): ApiRatingRequest {
    // Reloads the ride and returns the request with rideId set to the loaded ride's id; every
    // failure is logged and returns the unchanged request, so the caller always gets a request to
    // send.
    return api.getRide(rideId).handleApi({
        ratingRequest.copy(rideId = it.id)
    }, { apiErrorResponse: ApiResult.ApiOutcome.ApiErrorResponse ->
        api.handleApiError(apiErrorResponse) {
            "error on loading ride"
        }
        ratingRequest
    }, { connectivityFailure: ApiResult.ApiOutcome.ConnectivityFailure ->
        logConnectivityFailure(api, connectivityFailure.error)
        ratingRequest
    }, { unexpectedFailure: ApiResult.ApiOutcome.UnexpectedFailure ->
        logUnexpectedFailure(api, unexpectedFailure.error)
        ratingRequest
    }, { errorResponseBody: ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody ->
        api.handleApiError(errorResponseBody) {
            "error on loading ride"
        }
        ratingRequest
    })
}

/**
 * Takes the first bar with that criteria; a missing bar or a rating of 0 both give null, e.g.
 * DRIVER_RATING at 0 gives null, at 4 gives 4.
 */
private fun List<RatingBarData>.findRatingValueOrNull(
    criteria: RatingCriteria
): Int? = firstOrNull { it.criteria == criteria }
    ?.rating
    .removeIfZero()

private fun Int?.removeIfZero(): Int? = this.takeIf { it != 0 }

/**
 * Submits the star ratings and the comment of a ride. A conflict reloads the ride and sends the
 * request once more; a failed connection or an unexpected error leaves the screen editing.
 */
internal class RatingSubmitter(private val api: CombinedApi) : PaymentViewModel {
    override suspend fun submit(
        rideId: String,
        pageNumber: Int?,
        ratings: List<RatingBarData>,
        comment: String?,
    ): PaymentViewModel.SubmitResult {
        val request = ApiRatingRequest(
            comment = comment,
            driverRating = ratings.findRatingValueOrNull(RatingCriteria.DRIVER_RATING),
            vehicleRating = ratings.findRatingValueOrNull(RatingCriteria.VEHICLE_RATING),
            rideRating = ratings.findRatingValueOrNull(RatingCriteria.RIDE_RATING),
            serviceRating = ratings.findRatingValueOrNull(RatingCriteria.SERVICE_RATING),
            punctualityRating = ratings.findRatingValueOrNull(RatingCriteria.PUNCTUALITY_RATING),
            waitingTimeRating = ratings.findRatingValueOrNull(RatingCriteria.WAITING_TIME_RATING),
            vehicleCleanlinessRating = ratings.findRatingValueOrNull(RatingCriteria.VEHICLE_CLEANLINESS_RATING),
            autonomousHappinessRating = ratings.findRatingValueOrNull(RatingCriteria.AUTONOMOUS_HAPPINESS_RATING),
            autonomousFeelingOfSecurityRating =
                ratings.findRatingValueOrNull(RatingCriteria.AUTONOMOUS_FEELING_OF_SECURITY_RATING),
        )
        // executeWithVersion gets the built request, the ride-reload step and the submit step;
        // onUnknownFailure supplies Error(null).
        val result = ApiControlFlow.executeWithVersion(
            request = { request },
            action = { retryRatingSubmit(api, rideId, request) },
            onSuccess = { performRatingSubmit(api, rideId, it) },
            onUnknownFailure = { RatingViewModel.SubmitResult.Error(null) },
        )
        // Every Error result, including connectivity and unexpected failures, becomes Skipped,
        // while only an error response body becomes Failure(null).
        return when (result) {
            RatingViewModel.SubmitResult.Success -> PaymentViewModel.SubmitResult.Success
            RatingViewModel.SubmitResult.Failed -> PaymentViewModel.SubmitResult.Failure(null)
            is RatingViewModel.SubmitResult.Error -> PaymentViewModel.SubmitResult.Skipped
        }
    }
}
