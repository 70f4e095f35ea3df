/*
 * Drawable resource IDs under short property names; several differ from the resource name, e.g.
 * notification is ic_notification.
 */
package icons

import app.R

object IconResources {
    val ic_messages = R.drawable.ic_messages
    val ic_promos = R.drawable.ic_promos
    val notification = R.drawable.ic_notification
    val maintenance = R.drawable.ic_maintenance
    val selvaTec = R.drawable.ic_selvatec
    val passes = R.drawable.ic_passes
    val redeemCode = R.drawable.ic_redeem_code
}
