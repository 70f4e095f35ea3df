/*
 * Loads the rating bars for a ride by its ID, returning either the bars or an error whose text may
 * be null.
 */
package rating

import text.UiText

interface RatingRepository {
    sealed class FetchResult {
        data class Success(
            val ratings: List<RatingBarData>
        ) : FetchResult()

        data class Error(
            val errorMessage: UiText?
        ) : FetchResult()
    }

    suspend fun fetchRatings(
        rideId: String
    ): FetchResult
}
