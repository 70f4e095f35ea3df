// Stands in for Stripe's com.stripe.android.model.StripeIntent (Stripe Android SDK, not served
// here): the intent's id, client secret, status and attached payment method.
package com.stripe.android.model

interface StripeIntent {
    val id: String?
    val clientSecret: String?
    val status: Status?
    val paymentMethodId: String?

    enum class Status {
        Canceled,
        Processing,
        RequiresAction,
        RequiresConfirmation,
        RequiresPaymentMethod,
        Succeeded,
    }
}
