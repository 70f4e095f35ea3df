/*
 * This is the contract for confirming a payment intent for a list of rides. The result either
 * returns a suspend step that needs a fragment to run authentication, or signals recovery or
 * failure.
 */
package app.payment2

import androidx.fragment.app.Fragment
import payment.model.PaymentMethod

interface PaymentConfirmer {
    sealed class ConfirmResult {
        data class Authenticate(
            val confirmPayment: suspend (Fragment) -> Unit
        ) : ConfirmResult()
        data object Recovery : ConfirmResult()
        data object Failure : ConfirmResult()
    }

    suspend fun confirmPayment(
        fragment: Fragment,
        paymentIntentId: Int,
        rideIds: List<String>,
        paymentMethod: PaymentMethod
    ): ConfirmResult
}
