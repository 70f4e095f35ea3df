/*
 * Defines every input the failed-payment screen can send: reload, retry, pay, choosing pay-by,
 * opening a ride, picking a payment method, and a Stripe result with its request code.
 */
package failedpayment

import android.content.Intent
import androidx.fragment.app.Fragment

internal sealed class FailedPaymentEvent {
    data object Reload: FailedPaymentEvent()
    data class RetryClicked(val fragment: Fragment): FailedPaymentEvent()
    data class PayClicked(val fragment: Fragment): FailedPaymentEvent()
    data object PayByClicked: FailedPaymentEvent()
    data class RideClicked(val rideId: String): FailedPaymentEvent()
    data class PaymentMethodSelected(val index: Int): FailedPaymentEvent()
    /**
     * data is nullable, so a handler must cope with a result that came back without an Intent.
     */
    data class StripeResult(val requestCode: Int, val data: Intent?): FailedPaymentEvent()
}
