package app.payment2

import logging.Logger
import outcome.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.core.Single as u_2
import api.ApiOutcomes
import payment.model.PaymentMethod

/**
 * Executes [purchase] with a secure Paypal element in case the payment method is [PaymentMethod.Paypal].
 *
 * Before calling [purchase], this action runs [createPaypalClientTokenAction] for getting a Paypal token.
 * The token is then being passed to [getPaypalSecureElement] for getting a secure element reference, that can be attached
 * to [purchase].
 *
 * In case [createPaypalClientTokenAction] has failed, this [FlowLauncher] will get the failure mapped to a [FetchResult] and return it.
 *
 * After [purchase] has finished executing, its result will be returned.
 *
 * In case [purchase] fails, a [FetchResult.UnknownError] will be returned.
 */
class PaypalPurchaseAction @JvmOverloads constructor(
    private val createPaypalClientTokenAction: SuspendTask,
    private val getPaypalSecureElement: suspend (Fragment, String) -> String = ::getPaypalSecureElement
) : FlowLauncher {
    override fun launch(
        hostFragment: Fragment,
        paymentMethod: PaymentMethod,
        purchase: (paypalSecureElement: String?) -> u_2<FetchResult>
    ): u_2<FetchResult> {
        // Only PayPal needs a client token and a secure element; every other method is purchased
        // directly with a null element.
        return (if (paymentMethod is PaymentMethod.PayPal) {
            rxSingle(Dispatchers.Unconfined) {
                performPurchase(hostFragment, purchase)
            }
        } else {
            purchase(null)
        }).onErrorReturn { handlePurchaseError(it) }
    }

    private suspend fun performPurchase(
        hostFragment: Fragment,
        purchase: (secureElement: String?) -> u_2<FetchResult>
    ): FetchResult {
        // The token must be fetched before the secure element can be requested; if it fails,
        // purchase is never called and the failure is mapped by handleFailure.
        val result = createPaypalClientTokenAction.run().chainSuccessSuspend { paypalToken ->
            val secureElement = getPaypalSecureElement.invoke(hostFragment, paypalToken)
            // The purchase result is wrapped as success even when it holds an error, so it is
            // returned unchanged.
            Result2.ActionOutcomeSuccess(purchase(secureElement).await())
        }
        return when (result) {
            is Result2.ActionOutcomeSuccess -> result.value
            is Result2.ActionOutcomeFailure -> handleFailure(result.value)
        }
    }

    private fun handleFailure(apiOutcome: ApiOutcomes): FetchResult {
        return when (apiOutcome) {
            // Connectivity problems are logged as warnings only; the other outcomes are logged as
            // errors and keep their message.
            ApiOutcomes.Offline -> {
                Logger.warn(apiOutcome, "Failed to perform PayPal purchase. Connectivity error")
                FetchResult.ConnectivityError
            }
            is ApiOutcomes.Message, ApiOutcomes.Generic -> {
                Logger.error(apiOutcome, "Failed to perform PayPal purchase")
                FetchResult.UnknownError(apiOutcome.uiText)
            }
        }
    }

    /**
     * The throwable is logged but not passed on, so the returned error has no message.
     */
    private fun handlePurchaseError(e: Throwable): FetchResult {
        Logger.error(this, "Failed to perform purchase", e)
        return FetchResult.UnknownError(null)
    }
}
