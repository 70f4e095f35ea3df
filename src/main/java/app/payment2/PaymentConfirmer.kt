package app.payment2

import androidx.fragment.app.Fragment
import payment.PaymentMethod

interface PaymentConfirmer {
    sealed class ConfirmResult {
        /**
         * The caller invokes this callback with the client secret and the payment method id to
         * finish confirmation.
         */
        data class Stripe3DSecure(
            val confirmPayment: (clientSecret: String, paymentMethodId: String) -> Any?
        ) : ConfirmResult()
        data object Success : ConfirmResult()
        data object Failure : ConfirmResult()
    }

    /**
     * paymentMethod is the one being confirmed. paymentMethods is the full list it comes from.
     */
    suspend fun confirmPayment(
        fragment: Fragment,
        paymentIntentId: Int,
        paymentMethods: List<PaymentMethod>,
        paymentMethod: PaymentMethod
    ): ConfirmResult
}
