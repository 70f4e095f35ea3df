package app.ride.state

/** Shows [content] (a ticket or a station summary) in the ride screen's sheet. */
data class ShowActiveTicket(val content: Any) : RideAction
