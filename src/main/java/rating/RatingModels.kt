/*
 * Defines the rating screen's data: the criteria it can rate, the states and actions of its flow,
 * and the result types of fetching and submitting. Type aliases give the same types other names:
 * AccountEvent is RatingCriteria, and both CloseResult and ShowPlayStoreReview are ReviewState.
 * isRated turns an average into a review status, and clearRatings zeroes every rating while
 * keeping each criterion and its enabled flag.
 */
package rating

import text.UiText

/**
 * The entry names matter. The repository matches backend names by upper-casing them and appending
 * _RATING, so "driver" maps to DRIVER_RATING, and renaming an entry breaks that match.
 */
enum class RatingCriteria {
    DRIVER_RATING,
    VEHICLE_RATING,
    RIDE_RATING,
    SERVICE_RATING,
    PUNCTUALITY_RATING,
    WAITING_TIME_RATING,
    VEHICLE_CLEANLINESS_RATING,
    AUTONOMOUS_HAPPINESS_RATING,
    AUTONOMOUS_FEELING_OF_SECURITY_RATING,
}

typealias AccountEvent = RatingCriteria

/** Whether the Play in-app review is offered when the rating screen closes. */
data class ReviewState(val status: Status) {
    /**
     * Only RATED makes the review launchable.
     */
    enum class Status(val isLaunchable: Boolean) { RATED(true), NOT_RATED(false) }
}

typealias CloseResult = ReviewState

typealias ShowPlayStoreReview = ReviewState

/** The average of the given star ratings; NaN when nothing was rated. */
internal fun isRated(averageRating: Double): ReviewState.Status =
    if (averageRating.isNaN()) ReviewState.Status.NOT_RATED else ReviewState.Status.RATED

/**
 * copy keeps each criterion and its enabled flag, so the list keeps its size and order.
 */
internal fun List<RatingBarData>.clearRatings(): List<RatingBarData> = map { it.copy(rating = 0) }

internal sealed class RatingState {
    data object Initial : RatingState()

    /**
     * Loaded and Submitted both extend Editing, so criteria can be read without telling the two
     * apart.
     */
    sealed class Editing : RatingState() {
        abstract val criteria: List<RatingBarData>
    }

    data class Loaded(override val criteria: List<RatingBarData>, val comment: String? = null) : Editing()

    data class Submitted(override val criteria: List<RatingBarData>, val comment: String?) : Editing()
}

internal sealed class RatingAction {
    /**
     * SubmitCompleted and SubmitSkipped are nested in Submit only by name; both extend
     * RatingAction directly.
     */
    data object Submit : RatingAction() {
        data class SubmitCompleted(val hasRating: CloseResult) : RatingAction()

        data object SubmitSkipped : RatingAction()
    }

    data class Comment(val comment: String) : RatingAction()

    data class Rate(val criteria: RatingCriteria, val rating: Int) : RatingAction()

    data object Reset : RatingAction()
}

internal data class RatingsLoaded(val ratings: List<RatingBarData>) : RatingAction()

internal data class LoadFailed(val errorMessage: UiText?) : RatingAction()

internal data class TripMessage(val message: UiText?)

/** Submits the ratings of a ride. */
internal interface PaymentViewModel {
    suspend fun submit(rideId: String, pageNumber: Int?, ratings: List<RatingBarData>, comment: String?): SubmitResult

    sealed class SubmitResult {
        data object Success : SubmitResult()

        data class Failure(val message: UiText?) : SubmitResult()

        data object Skipped : SubmitResult()
    }
}
