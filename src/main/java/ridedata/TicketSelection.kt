package ridedata

/** The tickets of a ride: the ride's one ticket, or one for each passenger. */
sealed class TicketSelection {
    data class SingleTicket(val rideId: String) : TicketSelection()

    data class TicketGroup(val rideId: String, val passengerTickets: List<PassengerTicket>) : TicketSelection() {
        data class PassengerTicket(val ticketId: String, val name: String)
    }
}
