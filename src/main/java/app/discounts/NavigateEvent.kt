/*
 * Names three string resource ids from the strings module's R class for the discounts screen.
 */
package app.discounts

import strings.R

object NavigateEvent {
    val no_payment_method_selected: Int = R.string.no_payment_method_selected
    val select_valid_from_date: Int = R.string.select_valid_from_date
    val valid_from: Int = R.string.valid_from
}
