// Stands in for Stripe's com.stripe.android.PaymentIntentResult (Stripe Android SDK, not served here).
package com.stripe.android

import com.stripe.android.model.PaymentIntent

data class PaymentIntentResult(val intent: PaymentIntent)
