/*
 * Holds the chosen series dates, plus start and end as Long values.
 */
package app.announcement

import java.time.LocalDate

internal data class SeriesDatesSelectionClicked(val dates: List<LocalDate>, val startDate: Long, val endDate: Long)
