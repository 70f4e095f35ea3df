/*
 * The payment method line of the bottom bar in two states: a chosen method with its name and icon,
 * or none, with a prompt to select one.
 */
package calrivik

import androidx.annotation.DrawableRes
import app.R
import text.UiText

/** The payment method line of the shop's bottom bar. */
sealed class PriceDisplay {
    abstract val label: String
    abstract val price: UiText

    data class Priced(val name: String, @DrawableRes val paymentIconRes: Int) : PriceDisplay() {
        override val label: String get() = name
        /**
         * A chosen method shows no price text.
         */
        override val price: UiText get() = UiText.Empty
    }

    data object NoPrice : PriceDisplay() {
        /**
         * With no method, the label is empty and the prompt to select one takes the price slot.
         */
        override val label: String get() = ""
        override val price: UiText get() = UiText.fromResource(R.string.ticket_shop_select_payment_method)
    }
}
