/*
 * Pairs a request code with the returned Intent, which may be null.
 */
package failedpayment

import android.content.Intent

data class StripeResult(
    val requestCode: Int,
    val data: Intent?,
)
