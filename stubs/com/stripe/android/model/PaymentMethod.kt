// Stands in for Stripe's com.stripe.android.model.PaymentMethod (Stripe Android SDK, not served
// here): only its billing details.
package com.stripe.android.model

class PaymentMethod {
    data class BillingDetails(val name: String? = null, val email: String? = null)
}
