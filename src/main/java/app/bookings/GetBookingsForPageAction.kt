/*
 * Exposes string resource IDs from the strings module as Int values under one object.
 */
package app.bookings

import strings.R

object GetBookingsForPageAction {
    val buyCredits: Int = R.string.buy_credits
    val minTipText: Int = R.string.min_tip_text
    val redeemCode: Int = R.string.redeem_code
    val sepaEmailBody: Int = R.string.sepa_email_body
    val sepaLoadingFailed: Int = R.string.sepa_loading_failed
    val sepaMandate: Int = R.string.sepa_mandate
    val tipTitleText: Int = R.string.tip_title_text
}
