/*
 * Display data for one card row, with a delete callback bound to that card.
 */
package creditcards

import text.UiText
import icons.ColorRes

data class CreditCardItem(
    val text: UiText,
    val subText: UiText,
    val isDeleteEnabled: Boolean,
    val onDeleteClicked: () -> Unit
) {
    val iconRes: Int = ColorRes.creditCardIcon
}
