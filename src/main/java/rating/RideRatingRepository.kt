/*
 * Fetches a ride and turns its list of criterion names into unrated, enabled rating rows, kept in
 * the backend's order. ApiResultHandler picks one branch for each result kind. Connectivity and
 * unexpected failures are logged before a generic message is returned, while API errors carry the
 * backend's own message.
 */
package rating

import app.api.ApiResultHandler
import app.api.CombinedApi
import logging.logConnectivityFailure
import logging.logUnexpectedFailure
import strings.StringRes
import text.UiText

/** The rating criteria of a ride, as the backend lists them for the ride (none rated yet). */
internal class RideRatingRepository(private val api: CombinedApi) : RatingRepository {
    override suspend fun fetchRatings(rideId: String): RatingRepository.FetchResult =
        ApiResultHandler.handle(
            api.getRide(rideId),
            onSuccess = { ride ->
                RatingRepository.FetchResult.Success(
                    ride.ratingCriteria.orEmpty()
                        .mapNotNull { name -> RatingCriteria.entries.firstOrNull { it.name == "${name.uppercase()}_RATING" } }
                        .map { RatingBarData(it, 0, true) },
                )
            },
            onApiError = { RatingRepository.FetchResult.Error(ApiResultHandler.errorMessage(it)) },
            onConnectivityFailure = {
                logConnectivityFailure(api, it.error)
                RatingRepository.FetchResult.Error(UiText.fromResource(StringRes.errorNoConnection))
            },
            onUnexpectedFailure = {
                logUnexpectedFailure(api, it.error)
                RatingRepository.FetchResult.Error(UiText.fromResource(StringRes.errorUnexpected))
            },
        )
}
