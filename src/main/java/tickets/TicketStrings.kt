/*
 * String resource ids for the ticket cancelled and ticket issued messages.
 */
package tickets

import strings.R

object TicketStrings {
    val ticketCancelled: Int = R.string.ticket_cancelled
    val ticketIssued: Int = R.string.ticket_issued
}
