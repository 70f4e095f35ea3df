/*
 * Holds drawable resource ids for the legal and payment icons.
 */
package legal

import app.R

object LegalResources {
    val ic_legal = R.drawable.ic_legal
    val sepa = R.drawable.ic_sepa
    val paypal = R.drawable.ic_paypal
    val credits = R.drawable.ic_credits
}
