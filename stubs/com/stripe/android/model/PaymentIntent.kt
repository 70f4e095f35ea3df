// Stands in for Stripe's com.stripe.android.model.PaymentIntent (Stripe Android SDK, not served here).
package com.stripe.android.model

data class PaymentIntent(
    override val id: String?,
    override val clientSecret: String?,
    override val status: StripeIntent.Status?,
    override val paymentMethodId: String?,
) : StripeIntent
