/*
 * Drives Stripe confirmation of payment and setup intents with a client obtained from the loader,
 * which is called again on each use. handlePaymentMethod and startAuth only launch Stripe's flow
 * from a fragment and return Unit at once. The outcome comes back as an activity result, which
 * onAuthResult or onSetupResult turn into a Result2. Both result methods suspend until Stripe's
 * callback fires, or fail at once when Stripe does not claim the request code.
 */
package app.payment.stripe

import android.content.Intent
import androidx.fragment.app.Fragment
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.SetupIntentResult
import com.stripe.android.Stripe
import com.stripe.android.core.exception.InvalidRequestException
import com.stripe.android.model.ConfirmSetupIntentParams
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import outcome.Result2

class PaymentLauncherImpl(private val stripeLoader: Loader) : PaymentLauncher {

    /**
     * The loader's untyped result is cast to Stripe; any other value makes each call below throw.
     */
    private suspend fun stripe() = stripeLoader.load() as Stripe

    override suspend fun handlePaymentMethod(fragment: Fragment?, paymentModel: ConfirmSetupIntentParams?): Any? {
        // requireNotNull throws IllegalArgumentException when either argument is null, before
        // Stripe is involved.
        stripe().confirmSetupIntent(requireNotNull(fragment), requireNotNull(paymentModel))
        return Unit
    }

    override suspend fun startAuth(fragment: Fragment?, first: String?, second: String?): Any? {
        // first is passed as the client secret that Stripe's call takes.
        stripe().handleNextActionForPayment(requireNotNull(fragment), requireNotNull(first))
        return Unit
    }

    override suspend fun onAuthResult(requestCode: Int, intent: Intent?): Result2<PaymentResult, ValidationResult> {
        val stripe = stripe()
        // Stripe answers through a callback, so the coroutine suspends until onSuccess or onError
        // resumes it.
        return suspendCoroutine { continuation ->
            val handled = stripe.onPaymentResult(requestCode, intent, object : ApiResultCallback<PaymentIntentResult> {
                override fun onSuccess(result: PaymentIntentResult) {
                    // Success carries the payment method id and the intent's status; the caller
                    // decides what that status means.
                    continuation.resume(Result2.Success(PaymentResult(result.intent.paymentMethodId, result.intent.status)))
                }

                override fun onError(e: Exception) {
                    // Every payment error maps to the generic result, unlike the setup path, which
                    // names the refused field.
                    continuation.resume(Result2.Failure(ValidationResult.GenericResult.instance))
                }
            })
            // When Stripe returns false it has not taken the result and calls neither callback, so
            // this resume ends the wait.
            if (!handled) continuation.resume(Result2.Failure(ValidationResult.GenericResult.instance))
        }
    }

    override suspend fun onSetupResult(requestCode: Int, intent: Intent?): Result2<SetupResult, ValidationResult> {
        val stripe = stripe()
        return suspendCoroutine { continuation ->
            val handled = stripe.onSetupResult(requestCode, intent, object : ApiResultCallback<SetupIntentResult> {
                override fun onSuccess(result: SetupIntentResult) {
                    continuation.resume(Result2.Success(SetupResult(result.intent.paymentMethodId, result.intent.status)))
                }

                override fun onError(e: Exception) {
                    // Setup errors are mapped to the field Stripe refused, so the form can mark
                    // that field.
                    continuation.resume(Result2.Failure(e.validationResult()))
                }
            })
            if (!handled) continuation.resume(Result2.Failure(ValidationResult.GenericResult.instance))
        }
    }

    /** Which of the account holder's details Stripe refused, from the parameter that its error names. */
    private fun Exception.validationResult(): ValidationResult {
        // Other exceptions, or a request error without a named parameter, match no suffix below
        // and fall to the generic result.
        val param = (this as? InvalidRequestException)?.stripeError?.param.orEmpty()
        return when {
            // Matched by suffix because the parameter is nested: any name ending in "[iban]"
            // yields InvalidIbanResult.
            param.endsWith("[iban]") -> ValidationResult.InvalidIbanResult.instance
            param.endsWith("[email]") -> ValidationResult.InvalidEmailResult.instance
            param.endsWith("[name]") -> ValidationResult.InvalidOwnerNameResult.instance
            else -> ValidationResult.GenericResult.instance
        }
    }
}
