package model

/** Asks the screen to open the passenger editor with [preSelection]. */
data class PassengerEditRequest(val preSelection: RidePassengers.PassengerCounts)
