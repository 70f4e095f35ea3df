/*
 * Helpers to navigate to one passenger's ticket and to title a sheet option from a string
 * resource.
 */
package app.bookings

import bottomsheet.OptionBuilder
import navigation.ScreenController
import text.UiText
import tickets.TicketDestination

/** Opens one passenger's ticket of a ride. */
fun openPassengerTicket(navigator: ScreenController, rideId: String, passengerTicketId: String) =
    navigator.navigate(TicketDestination.PassengerTicket(rideId, passengerTicketId))

fun OptionBuilder.titleRes(id: Int) = title(UiText.fromResource(id))
