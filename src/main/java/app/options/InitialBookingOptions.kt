package app.options

import options.Option
import selection.PassengerSelection

/** What the user set for the ride before booking: the passengers and the ride's own options. */
data class InitialBookingOptions(
    val passengerSelections: List<PassengerSelection>,
    val selectedOptions: List<Option>,
) {
    val selections: List<PassengerSelection> get() = passengerSelections
}
