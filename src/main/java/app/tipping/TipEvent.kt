/*
 * Sealed set of tipping events: an initial data load, a send request with host fragment, ride id,
 * amount and payment method, a finished result, an error, and a payment-method choice.
 */
package app.tipping

import text.UiText
import androidx.fragment.app.Fragment
import payment.Money
import payment.PaymentMethod

sealed class TipEvent {

    data object LoadInitialTipData : TipEvent()

    data class SendTip(
        val hostFragment: Fragment,
        val rideId: String,
        val money: Money,
        val paymentMethod: PaymentMethod,
    ) : TipEvent()

    data class Done(val isSuccessful: Boolean) : TipEvent()

    data class ShowError(val message: UiText) : TipEvent()

    data class ShowPaymentMethodChooser(val availablePaymentMethods: List<PaymentMethod>) : TipEvent()
}
