/*
 * Exposes the promo discount drawable's resource id as an Int.
 */
package promocode

import strings.R

object PromoDrawables {
    val discount: Int = R.drawable.ic_promo_discount
}
