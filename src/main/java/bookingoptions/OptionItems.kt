package bookingoptions

import options.OptionItem
import options.PassengerCategory

/** A single public-transport ticket, as opposed to a pass such as the Deutschlandticket. */
fun OptionItem.Passenger.isSingleTicket(): Boolean =
    passengerType.kind == PassengerCategory.PassengerType.PUBLIC_TRANSPORT_TICKET

fun OptionItem.Passenger.withSelected(selected: Boolean): OptionItem.Passenger = copy(selected = selected)
