package l8

import app.booking.state.DateTimeState

/** The pre-booking time as the search sheet's date/time row shows it. */
sealed interface TimeSelectionState {
    data object Empty : TimeSelectionState

    data class Selected(val timeText: String, val dateText: String, val dateTime: DateTimeState) : TimeSelectionState
}
