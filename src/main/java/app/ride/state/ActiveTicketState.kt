package app.ride.state

import ridedata.TicketSelection

/** The ticket the ride screen shows, if any. */
sealed class ActiveTicketState {
    data object None : ActiveTicketState()

    data class Selected(val ticket: TicketSelection) : ActiveTicketState()
}
