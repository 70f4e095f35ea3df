/*
 * Holds the payment method id and Stripe intent status of a setup; both may be null.
 */
package app.payment.stripe

import com.stripe.android.model.StripeIntent

data class SetupResult(val paymentMethodId: String?, val intentStatus: StripeIntent.Status?)
