/*
 * Exposes the ticket drawable's resource id as one shared constant.
 */
package app.tickets.res

import app.R

object Drawables {
    val ticketIcon: Int = R.drawable.ic_ticket
}
