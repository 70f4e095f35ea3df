/*
 * Names the card icon's drawable id from the strings module's R class.
 */
package app.discounts

import strings.R

object CommonDrawables {
    val ic_card: Int = R.drawable.ic_card
}
