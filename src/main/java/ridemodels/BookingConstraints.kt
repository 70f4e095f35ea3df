/*
 * Holds a booking's limits: the passenger cap, the allowed passenger categories and options, and
 * whether names can be entered.
 */
package ridemodels

import options.Option
import options.PassengerCategory
import java.io.Serializable

data class BookingConstraints(
    val maxPassengers: Int,
    val passengerTypes: List<PassengerCategory>,
    val options: List<Option>,
    val nameInputEnabled: Boolean,
) : Serializable
