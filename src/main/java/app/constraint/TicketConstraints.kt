package app.constraint

import options.PassengerCategory

/** A passenger type a product asks about or a passenger travels with; some are tickets. */
typealias TicketOption = PassengerCategory

/** The passenger types the product constrains its rides by. */
data class TicketConstraints(val items: List<TicketOption>)

private val TICKET_TYPES = setOf(
    PassengerCategory.PassengerType.DEUTSCHLANDTICKET,
    PassengerCategory.PassengerType.NATIONAL_TICKET,
    PassengerCategory.PassengerType.PUBLIC_TRANSPORT_TICKET,
)

fun TicketOption.isTicketConstraint(): Boolean = kind in TICKET_TYPES
