// Stands in for Stripe's com.stripe.android.model.ConfirmSetupIntentParams (Stripe Android SDK,
// not served here): the client secret of a setup intent and the payment method to confirm it with.
package com.stripe.android.model

data class ConfirmSetupIntentParams(
    val clientSecret: String,
    val paymentMethodCreateParams: PaymentMethodCreateParams,
) {
    companion object {
        @JvmStatic
        fun create(paymentMethodCreateParams: PaymentMethodCreateParams, clientSecret: String) =
            ConfirmSetupIntentParams(clientSecret, paymentMethodCreateParams)
    }
}
