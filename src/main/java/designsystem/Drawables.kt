/*
 * Gives names to the drawer icon resource ids.
 */
package designsystem

import app.R

object Drawables {
    val ic_account = R.drawable.ic_account
    val ic_booked_rides = R.drawable.ic_booked_rides
    val ic_tickets = R.drawable.ic_tickets
    val ic_payment = R.drawable.ic_payment
    val ic_support = R.drawable.ic_support
}
