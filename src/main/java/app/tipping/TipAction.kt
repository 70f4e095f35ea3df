/*
 * Lists the actions of the tipping flow: starting for a ride, choosing a payment method, picking a
 * fixed or custom tip, and sending it.
 */
package app.tipping

import androidx.fragment.app.Fragment
import payment.PaymentMethod
import text.UiText

public sealed class TipAction {
    public data class OnStart(
        public val rideId: String,
    ) :
        TipAction()

    public data object ShowPaymentMethodChooser : TipAction()
    public data class ChosenPaymentMethod(
        public val chosen: PaymentMethod,
    ) :
        TipAction()

    public data class CustomTipValue(
        public val value: Int,
    ) : TipAction()

    public data class FixedTipValue(
        public val which: TipOption,
    ) : TipAction()

    public data object CustomInputFocus : TipAction()
    public data class SendTip(
        public val hostFragment: Fragment,
    ) :
        TipAction() {
        /**
         * Nested only by name: SendTipSuccess and SendTipError extend TipAction directly, not
         * SendTip, so they carry no host fragment.
         */
        public data object SendTipSuccess : TipAction()

        public data class SendTipError(
            public val message: UiText? = null,
        ) : TipAction()
    }
}
