/*
 * Immutable redeem screen state; its defaults show the redeem button text with no error, no
 * loading and no codes.
 */
package promocode

import text.UiText
import strings.R

data class RedeemState(
    val redeemButtonText: UiText = UiText.fromResource(R.string.redeem_button_text),
    val error: UiText? = null,
    val loading: Boolean = false,
    val redeemedCodes: List<DiscountItem> = emptyList(),
)
