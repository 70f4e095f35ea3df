/*
 * Bridges two callback-based calls into suspend functions: completing a browser switch yields a
 * nonce string, and collecting device data yields a secure element. Each uses suspendCoroutine and
 * resumes once from its callback, with the value on success or with the callback's error thrown as
 * an exception, and it logs either way. The public functions only forward to the private awaiters.
 */
package app.payment2

import com.braintreepayments.api.PayPalClient as E0_2
import com.braintreepayments.api.BrowserSwitchResult as O_2
import com.braintreepayments.api.PayPalDataCollector as d0_2
import com.braintreepayments.api.BraintreeClient as y_2
import android.content.Context
import logging.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Suspending wrappers around the callback based PayPal client calls.
 */
internal object PaypalHelper {
    /**
     * The log tag is taken from BrowserSwitchPaypalFlow's class name, so this helper's entries
     * appear under that flow's tag.
     */
    private val TAG = BrowserSwitchPaypalFlow::class.java.name

    suspend fun completePaypalBrowserSwitch(
        client: y_2,
        request: O_2,
    ) = awaitBrowserSwitch(client, request)

    suspend fun collectSecureElement(
        client: y_2,
        context: Context,
    ) = awaitSecureElement(client, context)

    /**
     * Suspends until E0_2's onBrowserSwitchResult callback fires. A non-null result resumes the
     * caller with its string field; otherwise the error is rethrown at the suspension point.
     */
    private suspend fun awaitBrowserSwitch(
        client: y_2,
        request: O_2,
    ) = suspendCoroutine<String> { continuation ->
        E0_2(client).onBrowserSwitchResult(
            request,
        ) { payPalResult, error ->
            if (payPalResult != null) {
                Logger.info(TAG, "Collected paypal nonce")
                continuation.resume(payPalResult.string)
            } else {
                Logger.warn(
                    TAG,
                    "Failed to complete paypal browser switch",
                    error!!,
                )
                // The caller sees the callback's exception itself, not a wrapper.
                continuation.resumeWithException(error)
            }
        }
    }

    /**
     * Same pattern for d0_2's collectDeviceData: a non-null secure element resumes the coroutine,
     * otherwise the callback's error is thrown to the caller.
     */
    private suspend fun awaitSecureElement(
        client: y_2,
        context: Context,
    ) = suspendCoroutine<String> { continuation ->
        d0_2(client).collectDeviceData(context) { secureElement: String?, error: Exception? ->
            if (secureElement != null) {
                Logger.info(TAG, "Collected paypal secure element")
                continuation.resume(secureElement)
            } else {
                Logger.warn(
                    TAG,
                    "Failed to collect paypal secure element",
                    error!!,
                )
                continuation.resumeWithException(error)
            }
        }
    }
}
