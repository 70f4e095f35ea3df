// Stands in for Stripe's com.stripe.android.ApiResultCallback (Stripe Android SDK, not served here).
package com.stripe.android

interface ApiResultCallback<in ResultType> {
    fun onSuccess(result: ResultType)

    fun onError(e: Exception)
}
