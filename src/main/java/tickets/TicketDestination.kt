package tickets

import navigation.Destination

/** The tickets of a booked ride. */
sealed interface TicketDestination : Destination {
    data class RideDestination(val rideId: String) : TicketDestination

    data class PassengerTicket(val rideId: String, val passengerTicketId: String) : TicketDestination
}
