/*
 * Groups the fragment, failed payment id, ride ids and chosen payment method.
 */
package failedpayment

import androidx.fragment.app.Fragment
import payment.model.PaymentMethod

data class Pay(
    val fragment: Fragment,
    val failedPaymentId: Int,
    val rideIds: List<String>,
    val paymentMethod: PaymentMethod,
)
