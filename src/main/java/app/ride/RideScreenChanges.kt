package app.ride

import text.UiText

/** Shows the ride's active ticket (ActiveTicketFeature). */
data object PaymentMethodRequiredOnBooking

/** A text for the ride screen's sheet (the shuttle's info). */
data class TicketText(val text: UiText)

/** Turns the ride's ticketing on. */
data object RideToggle

/** The ride's ticketing voucher is known: its status is to be observed. */
data class RideChange(val voucherId: String)

/** Observes the status of the ticketing voucher [voucherId]. */
data class IssueVoucher(val voucherId: String)

/** The ride's ticket was issued (or redeemed). */
data object TicketIssued

/** The ride's ticket was cancelled. */
data object TicketRevoked

/** Clears the ticket chosen on the ride screen. */
data object ClearSelection

/** Chooses the ticket [ticketId] on the ride screen. */
data class SelectTicket(val ticketId: String)
