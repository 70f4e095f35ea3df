package fares

import app.constraint.TicketConstraints
import app.constraint.isTicketConstraint
import options.OptionItem

/** The offered passenger categories as unselected items; only the tickets among them when [ticketsOnly]. */
fun availableTickets(options: TicketConstraints, ticketsOnly: Boolean): List<OptionItem.Passenger> =
    options.items
        .filter { !ticketsOnly || it.isTicketConstraint() }
        .map { OptionItem.Passenger(it, selected = false) }
