/*
 * Supplies the PayPal secure element and the result mapping used by the purchase flows.
 * getPaypalSecureElement wraps a Braintree client and data collector in a suspend call that
 * resumes with the collected device data or with its error. toPurchaseActionResult folds an
 * ApiResult into a FetchResult, logging each failure before choosing Success, ConnectivityError or
 * UnknownError.
 */
package app.payment2

import logging.Logger
import com.braintreepayments.api.PayPalDataCollector as d0_2
import com.braintreepayments.api.BraintreeClient as y_2
import androidx.fragment.app.Fragment
import app.api.ApiResult
import app.api.ApiResultHandler
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Log entries are tagged with PaypalPurchaseAction's class name.
 */
private val TAG = PaypalPurchaseAction::class.java.name

/**
 * Gets a secure Paypal element for a payload described by [paypalToken].
 */
suspend fun getPaypalSecureElement(
    fragment: Fragment,
    paypalToken: String,
): String {
    return requestSecureElement(fragment, paypalToken)
}

/**
 * Creates a [y_2] for a given paypal [token] and returns a secure element.
 */
private suspend fun requestSecureElement(
    fragment: Fragment,
    token: String,
): String = suspendCoroutine { coroutine ->
    y_2(
        fragment.requireContext(),
        token,
    )
        .let(::d0_2)
        .collectDeviceData(fragment.requireContext()) { paypalSecureElement, e ->
            if (paypalSecureElement != null) {
                Logger.info(TAG, "Collected paypal secure element")
                // A continuation from suspendCoroutine may be resumed only once, so the collector
                // callback must fire a single time.
                coroutine.resume(paypalSecureElement)
            } else {
                Logger.warn(TAG, "Failed to collect paypal secure element", e!!)
                // The error is rethrown to the caller at the suspension point.
                coroutine.resumeWithException(e)
            }
        }
}

fun ApiResult<Any>.toPurchaseActionResult(): FetchResult {
    // Exactly one handler runs, chosen by the outcome kind: success, API error response,
    // connectivity failure or unexpected failure.
    return ApiResultHandler.fold(
        this,
        ::successResult,
        { failureResult(this, it) },
        { connectivityResult(this, it) },
        { unexpectedResult(this, it) },
    )
}

private fun successResult(
    value: Any,
): FetchResult {
    return FetchResult.Success(value)
}

private fun failureResult(
    apiResult: ApiResult<*>,
    failure: ApiResult.ApiOutcome.ApiErrorResponse,
): FetchResult {
    ApiResultHandler.logFailure(apiResult, failure) { "Failed to perform purchase" }
    // Only API error responses carry a message, taken from the failure; unexpected failures pass
    // null instead.
    return FetchResult.UnknownError(message = ApiResultHandler.errorMessage(failure))
}

private fun connectivityResult(
    apiResult: ApiResult<*>,
    failure: ApiResult.ApiOutcome.ConnectivityFailure,
): FetchResult {
    val e = failure.throwable
    Logger.warn(apiResult, "Failed to perform purchase. Connectivity error", e)
    // Connectivity problems are logged as warnings rather than errors and carry no message.
    return FetchResult.ConnectivityError
}

private fun unexpectedResult(
    apiResult: ApiResult<*>,
    failure: ApiResult.ApiOutcome.UnexpectedFailure,
): FetchResult {
    val e = failure.throwable
    Logger.error(apiResult, "Failed to perform purchase", e)
    return FetchResult.UnknownError(message = null)
}
