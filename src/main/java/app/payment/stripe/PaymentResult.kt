/*
 * Holds the payment method id and Stripe intent status of a payment; both may be null.
 */
package app.payment.stripe

import com.stripe.android.model.StripeIntent

data class PaymentResult(val paymentMethodId: String?, val intentStatus: StripeIntent.Status?)
