/*
 * Gathers the credits screen's string resource ids from the shared strings module under one
 * object.
 */
package app.credits

import strings.R

object CreditsStrings {
    val creditItemDescription: Int = R.string.credit_item_description
    val noCreditPackages: Int = R.string.no_credit_packages
    val selectedCreditItemDescription: Int = R.string.selected_credit_item_description
    val unknownError: Int = R.string.unknown_error
    val purchaseSucceeded: Int = R.string.credits_purchase_succeeded
    val youPay: Int = R.string.you_pay
}
