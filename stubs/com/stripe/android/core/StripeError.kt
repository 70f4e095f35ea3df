// Stands in for Stripe's com.stripe.android.core.StripeError (Stripe Android SDK, not served
// here): the error that Stripe answers a refused request with, naming the parameter it refused.
package com.stripe.android.core

data class StripeError(val message: String? = null, val param: String? = null)
