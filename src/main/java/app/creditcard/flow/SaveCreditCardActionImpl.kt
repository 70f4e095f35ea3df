/*
 * Turns the Stripe setup result delivered to an activity into a saved payment method. The launcher
 * parses the request code and intent. Only a succeeded setup that has a payment method id is
 * passed to the fetcher, and its success is returned unchanged. Every other path ends in a failure
 * with a UI text.
 */
package app.creditcard.flow

import android.content.Intent
import app.payment.stripe.PaymentLauncher
import app.payment2.Fetcher
import com.stripe.android.model.StripeIntent
import logging.LogLevel
import logging.Logger
import outcome.Result2.ActionOutcomeFailure
import outcome.Result2.ActionOutcomeSuccess
import outcome.failureOf

class SaveCreditCardActionImpl(
    private val stripeAdapter: PaymentLauncher,
    private val addStripePaymentMethodAction: Fetcher,
) : SaveCardUseCase {

    override suspend fun saveCreditCard(requestCode: Int, data: Intent?) =
        when (val result = stripeAdapter.onSetupResult(requestCode, data)) {
            is ActionOutcomeFailure -> failureOf(genericError())
            is ActionOutcomeSuccess -> {
                val setup = result.value
                val paymentMethodId = setup.paymentMethodId
                when {
                    // A setup that parsed fine but has any status other than succeeded fails with
                    // the generic text and is not logged.
                    setup.intentStatus != StripeIntent.Status.Succeeded -> failureOf(genericError())
                    // A succeeded setup without a payment method id is logged with the whole setup
                    // before failing.
                    paymentMethodId == null -> {
                        if (Logger.isLoggable(LogLevel.ERROR)) {
                            Logger.logError(this, "PaymentMethodId is null: $setup", null)
                        }
                        failureOf(genericError())
                    }
                    else -> when (
                        val r =
                            addStripePaymentMethodAction.fetch(paymentMethodId)
                    ) {
                        is ActionOutcomeFailure -> failureOf(r.error.toUiText())
                        is ActionOutcomeSuccess -> r
                    }
                }
            }
        }
}
