package passengersui

import passengerpicker.PassengerPickerArgs
import zalnotro.ZalnoTro

/** The passenger list asks to be closed. */
data object CloseRequested

/** The passenger list asks for the passenger dialog [dialog]. */
data class DialogRequested(val dialog: PassengerPickerArgs)

/** The passenger list is done: [passengers] ride. */
data class PassengersSubmitted(val passengers: List<ZalnoTro>)
