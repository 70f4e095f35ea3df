package app.announcement

import java.time.LocalDate

/**
 * Represents Date picker state for series booking
 * @param dates List of all possible dates that can be selected
 * @param startDate the min selectable Date from picker state
 * @param endDate the max selectable Date from picker state
 */
internal data class ShowSeriesDatePicker(
    val dates: List<LocalDate>,
    val startDate: Long,
    val endDate: Long,
)
