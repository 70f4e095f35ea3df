/*
 * Exposes three string resource ids as plain Int values.
 */
package promocode

import strings.R

object PromoCodeErrorRes {
    val passenger_options: Int = R.string.passenger_options
    val promoCodeLabel: Int = R.string.promo_code_label
    val promosTitle: Int = R.string.promos_title
}
