// Stands in for Stripe's com.stripe.android.networking.PaymentAnalyticsRequestFactory (Stripe
// Android SDK, not served here): built only; sends nothing.
package com.stripe.android.networking

import android.content.Context

class PaymentAnalyticsRequestFactory(
    context: Context,
    publishableKeyProvider: () -> String,
    productUsageTokens: Set<String>,
)
