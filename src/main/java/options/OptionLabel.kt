/*
 * Drawable resource ids kept as plain Ints, matching Int icon fields such as
 * OptionItem.SubmitRequest.icon.
 */
package options

import app.R

/** The icons of a booking's options. */
object OptionLabel {
    val receipt: Int = R.drawable.ic_option_receipt
    val rebook: Int = R.drawable.ic_option_rebook
    val cancel: Int = R.drawable.ic_option_cancel
    val report: Int = R.drawable.ic_option_report
    val tickets: Int = R.drawable.ic_option_tickets
    val link: Int = R.drawable.ic_option_link
}
