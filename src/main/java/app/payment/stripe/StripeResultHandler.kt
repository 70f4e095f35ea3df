/*
 * Declares a suspending translation of an activity result into one of exactly two outcomes,
 * Success or Failed.
 */
package app.payment.stripe

import android.content.Intent

interface StripeResultHandler {
    suspend fun handleResult(requestCode: Int, data: Intent?): Result

    sealed class Result {
        data object Success : Result()
        data object Failed : Result()
    }

}
