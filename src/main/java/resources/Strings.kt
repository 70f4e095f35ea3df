/*
 * Collects the Android string resource ids for navigation entries, tickets, cards, payments and
 * loading labels into one object. Callers read an Int id from here instead of from R.string.
 */
package resources

/**
 * Each val is set once, when the object is first touched, and holds only the id. The text must
 * still be looked up through Android resources.
 */
object Strings {
    /**
     * Some properties keep the resource's snake_case name and others use camelCase. Callers must
     * use each name exactly as written here.
     */
    val accessibility_navigation_entry_click: Int = R.string.accessibility_navigation_entry_click
    val activeTicketsHeader: Int = R.string.active_tickets_header
    val cancelTicketMessage: Int = R.string.cancel_ticket_message
    val cancelTicketTitle: Int = R.string.cancel_ticket_title
    val cardLabel: Int = R.string.card_label
    val copyLabel: Int = R.string.copy_label
    val deleteCardMessage: Int = R.string.delete_card_message
    val deleteCardTitle: Int = R.string.delete_card_title
    val failed_payment_pay_amount: Int = R.string.failed_payment_pay_amount
    val failed_payment_pay_by: Int = R.string.failed_payment_pay_by
    val loading: Int = R.string.loading
    val navigation_account: Int = R.string.navigation_account
    val navigation_booked_trips: Int = R.string.navigation_booked_trips
    val navigation_legal: Int = R.string.navigation_legal
    val navigation_messages: Int = R.string.navigation_messages
    val navigation_payment: Int = R.string.navigation_payment
    val navigation_promos: Int = R.string.navigation_promos
    val navigation_public_transport_my_tickets: Int = R.string.navigation_public_transport_my_tickets
    val navigation_referrals: Int = R.string.navigation_referrals
    val navigation_support: Int = R.string.navigation_support
    val noActiveTickets: Int = R.string.no_active_tickets
    val pastTicketsHeader: Int = R.string.past_tickets_header
    val promoTitle: Int = R.string.promo_title
    val ticketDetailsTitle: Int = R.string.ticket_details_title
}
