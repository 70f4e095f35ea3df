package app.booking.state

/** Whether the picked booking date and time may be booked, and which of the two fields is off. */
sealed interface DateTimeState {
    data object Valid : DateTimeState

    sealed interface Invalid : DateTimeState {
        data object Date : Invalid

        data object Time : Invalid

        data object DateAndTime : Invalid
    }
}
