// Stands in for Stripe's com.stripe.android.model.SetupIntent (Stripe Android SDK, not served here).
package com.stripe.android.model

data class SetupIntent(
    override val id: String?,
    override val clientSecret: String?,
    override val status: StripeIntent.Status?,
    override val paymentMethodId: String?,
) : StripeIntent
