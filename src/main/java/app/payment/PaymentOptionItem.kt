/*
 * Holds the text, action and icon of one payment choice.
 */
package app.payment

import androidx.annotation.DrawableRes
import text.UiText

data class PaymentOptionItem(
    val text: UiText,
    val onClickEvent: PaymentAction,
    @DrawableRes val iconId: Int
)
