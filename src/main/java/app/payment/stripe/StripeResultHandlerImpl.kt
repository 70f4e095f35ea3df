/*
 * Reports Success only when the launcher's outcome is a success whose intent status is Succeeded.
 * A failure outcome, a null status or any other status gives Failed.
 */
package app.payment.stripe

import android.content.Intent
import com.stripe.android.model.StripeIntent
import outcome.Result2 as Outcome

class StripeResultHandlerImpl(private val stripeAdapter: PaymentLauncher) :
    StripeResultHandler {
    override suspend fun handleResult(requestCode: Int, data: Intent?): StripeResultHandler.Result {
        return when (val result = stripeAdapter.onAuthResult(requestCode, data)) {
            is Outcome.Failure -> StripeResultHandler.Result.Failed
            is Outcome.Success -> {
                // A success outcome alone is not enough; for example, a Processing or null
                // intentStatus still maps to Failed.
                if (result.value.intentStatus == StripeIntent.Status.Succeeded) {
                    StripeResultHandler.Result.Success
                } else {
                    StripeResultHandler.Result.Failed
                }
            }
        }
    }

}
