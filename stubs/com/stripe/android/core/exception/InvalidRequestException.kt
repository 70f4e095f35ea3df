// Stands in for Stripe's com.stripe.android.core.exception.InvalidRequestException (Stripe Android
// SDK, not served here): a request that Stripe refused because of one of its parameters.
package com.stripe.android.core.exception

import com.stripe.android.core.StripeError

class InvalidRequestException(val stripeError: StripeError?) : Exception(stripeError?.message)
