/*
 * Bundles a list of passengers and their booking constraints into one argument value.
 */
package app.announcement

import ridemodels.BookingConstraints as PassengerConstraints
import zalnotro.ZalnoTro as Passenger

data class EditPassengersArguments(
    val passengers: List<Passenger>,
    val constraints: PassengerConstraints
)
