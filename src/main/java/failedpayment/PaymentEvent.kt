/*
 * Describes what a payment step can report: a message with optional retry, a confirmation that
 * needs a Fragment, method names to choose from, or a ride to open.
 */
package failedpayment

import text.UiText
import androidx.fragment.app.Fragment
import payment.model.PaymentMethod

sealed interface PaymentEvent {
    data class ShowMessage(val message: UiText, val withRetry: Boolean) : PaymentEvent
    data class Stripe3DSecure(val confirmPayment: suspend (Fragment) -> Unit) : PaymentEvent
    data class ShowPaymentMethods(val listItems: List<String>) : PaymentEvent
    data class NavigateToRideStatus(val rideId: String) : PaymentEvent
}
