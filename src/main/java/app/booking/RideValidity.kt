package app.booking

/**
 * How long an offered ride stays bookable. Limited counts seconds: from the offer's start, now, and
 * its end.
 */
sealed interface RideValidity {
    data object Empty : RideValidity

    data object Unlimited : RideValidity

    data class Limited(
        val startSeconds: Long,
        val currentSeconds: Long,
        val endSeconds: Long,
    ) : RideValidity
}
