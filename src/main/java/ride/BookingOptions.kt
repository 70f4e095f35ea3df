package ride

import app.constraint.isTicketConstraint
import app.options.InitialBookingOptions
import options.OptionItem
import options.PassengerCategory
import selection.PassengerSelection

/** The options chosen for the ride being created: one group per passenger, each with its categories, tickets and options. */
data class BookingOptions(val groups: List<OptionGroup> = listOf(OptionGroup())) {

    /** The choice as the ticket rules read it: each passenger travels with the ticket selected in its group. */
    fun toInitialBookingOptions(): InitialBookingOptions = InitialBookingOptions(
        passengerSelections = groups.map { group ->
            val ticket = group.items.filterIsInstance<OptionItem.Passenger>()
                .firstOrNull { it.selected && it.passengerType.isTicketConstraint() }
            PassengerSelection(null, ticket?.passengerType ?: PassengerCategory(PassengerCategory.PassengerType.FALLBACK), emptyList())
        },
        selectedOptions = groups.flatMap { group -> group.items.filterIsInstance<OptionItem.Option>().map { it.option } },
    )
}

/** One passenger's options. */
data class OptionGroup(val items: List<OptionItem> = emptyList())
