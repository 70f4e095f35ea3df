/*
 * Retries a failed payment and turns the server's answer into a confirmation result.
 * confirmPayment hands the FlowLauncher a request builder, which may receive a PayPal secure
 * element. The builder sends an ApiFailedPaymentRequest through retryFailedPayment and maps the
 * response to a FetchResult. A successful response either signals recovery directly or, for a
 * Stripe intent, refreshes Stripe before returning an authentication step for the caller to run.
 */
package app.payment2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import outcome.Result2
import androidx.fragment.app.Fragment
import app.api.CombinedApi
import app.payment.stripe.PaymentLauncher
import app.payment.stripe.Refresher
import com.dormeria.lib.api.models.ApiFailedPaymentRequest
import com.dormeria.lib.api.models.ApiFailedPaymentResponse
import io.reactivex.rxjava3.core.Single as u_2
import payment.toResponse
import payment.model.PaymentMethod

/**
 * [PaymentConfirmer] that executes [FlowLauncher] for making [CombinedApi.retryFailedPayment] calls which could potentially return
 * [ApiFailedPaymentResponse.PaymentRecovery].
 */
class PaymentRecoveryAction(
    private val iokiService: CombinedApi,
    private val stripeAdapter: PaymentLauncher,
    private val stripeInitAction: Refresher,
    private val purchaseAction: FlowLauncher,
) : PaymentConfirmer {

    override suspend fun confirmPayment(
        fragment: Fragment,
        failedPaymentId: Int,
        rideIds: List<String>,
        paymentMethod: PaymentMethod
    ): PaymentConfirmer.ConfirmResult {
        // The lambda argument is the secure element the launcher provides, or null when it has
        // none; await suspends until the returned Single emits.
        val result = purchaseAction.launch(fragment, paymentMethod) {
            createPurchaseFlow(failedPaymentId, rideIds, paymentMethod, it)
        }.await()
        return when (result) {
            is FetchResult.Success -> {
                // The cast relies on the success value being the body returned by
                // retryFailedPayment in createPurchaseFlow.
                handleSuccess(result.value as ApiFailedPaymentResponse, fragment)
            }
            // Connectivity and unknown errors both collapse into one Failure, so any error message
            // is dropped here.
            FetchResult.ConnectivityError, is FetchResult.UnknownError -> PaymentConfirmer.ConfirmResult.Failure
        }
    }

    private fun createPurchaseFlow(
        failedPaymentId: Int,
        rideIds: List<String>,
        paymentMethod: PaymentMethod,
        paypalSecureElement: String?
    ): u_2<FetchResult> {
        val request = buildRequest(failedPaymentId, rideIds, paymentMethod, paypalSecureElement)
        // Unconfined starts the coroutine on the subscribing thread, so the request begins when
        // the launcher subscribes, not when this method returns.
        return rxSingle(Dispatchers.Unconfined) {
            iokiService.retryFailedPayment(request).toPurchaseActionResult()
        }
    }

    private fun buildRequest(
        failedPaymentId: Int,
        rideIds: List<String>,
        paymentMethod: PaymentMethod,
        paypalSecureElement: String?
    ): ApiFailedPaymentRequest {
        val apiPaymentMethod = paymentMethod.toResponse()
        return ApiFailedPaymentRequest(
            failedPaymentId = failedPaymentId,
            rideIds = rideIds,
            paymentMethod = ApiFailedPaymentRequest.PaymentMethod(
                type = apiPaymentMethod.paymentMethodType,
                content = apiPaymentMethod.paymentMethodId
            ),
            paypalSecureElement = paypalSecureElement
        )
    }

    private suspend fun handleSuccess(purchaseResponse: ApiFailedPaymentResponse, fragment: Fragment): PaymentConfirmer.ConfirmResult {
        // A Stripe intent needs a successful refresh first; if the refresh fails, no
        // authentication step is offered.
        return when (purchaseResponse) {
            is ApiFailedPaymentResponse.PaymentRecovery -> PaymentConfirmer.ConfirmResult.Recovery
            is ApiFailedPaymentResponse.StripeIntent -> when (stripeInitAction.refresh()) {
                is Result2.ActionOutcomeSuccess -> PaymentConfirmer.ConfirmResult.Authenticate {
                    // The lambda captures the intent's client secret and id, and authentication
                    // starts only when the caller invokes it with its own argument.
                    stripeAdapter.startAuth(it, purchaseResponse.clientSecret, purchaseResponse.intentId)
                }
                is Result2.ActionOutcomeFailure -> PaymentConfirmer.ConfirmResult.Failure
            }
        }
    }
}
