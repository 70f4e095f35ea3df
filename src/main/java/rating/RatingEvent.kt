/*
 * Events of the rating flow: an error text, the bars with an optional message, a tracked rating
 * change, or closing with a review choice.
 */
package rating

import text.UiText

internal sealed class RatingEvent {
    data class ShowError(val errorMessage: UiText) : RatingEvent()
    class ShowRatings(val ratings: List<RatingBarData>, val message: String?) : RatingEvent()

    data class SendTrackEvent(val criteria: RatingCriteria, val rating: Int) : RatingEvent()
    data class CloseEvent(val showPlayStoreReview: ShowPlayStoreReview) : RatingEvent()
}
