/*
 * Exposes one string resource id of the redeem screen under its resource name.
 */
package redeem

import strings.R

object RedeemStrings {
    val registration_enter_promo_code: Int = R.string.registration_enter_promo_code
}
