package l8

import app.booking.state.DateTimeState
import text.UiText

/**
 * The pre-booking time as the search sheet's date/time row shows it: why it can't be booked ([error]), and whether it
 * can be taken for the ride ([submittable]).
 */
sealed interface TimeSelectionState {
    data object Empty : TimeSelectionState

    data class Selected(
        val timeText: String,
        val dateText: String,
        val dateTime: DateTimeState,
        val error: UiText? = null,
        val submittable: Boolean = true,
    ) : TimeSelectionState
}
