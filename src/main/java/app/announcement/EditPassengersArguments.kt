package app.announcement

import passengers.PassengerConstraints

/**
 * Holds the current passengers together with the constraints any edit must respect.
 */
data class EditPassengersArguments(
    val passengers: List<Passenger>,
    val constraints: PassengerConstraints
)
