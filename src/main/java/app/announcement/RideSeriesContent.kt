package app.announcement

import text.UiText

/**
 * Represents state of a title to identify RideSeries
 * @param userEnabled if Series booking is allowed
 * @param subText text to be displayed
 */
data class RideSeriesContent(
    val userEnabled: Boolean,
    val subText: UiText,
)
