/*
 * Wraps Stripe setup-intent confirmation parameters as the only, successful, payment outcome.
 */
package app.accountform

import com.stripe.android.model.ConfirmSetupIntentParams as c_2

sealed class PaymentResult {
    data class Success(val params: c_2) : PaymentResult()
}
