/*
 * Turns a pending Braintree browser-switch result into a flow of outcomes for the caller.
 * launchBrowser builds a client from the token and reads the delivered result. The returned flow
 * then emits either Completing followed by the outcome of runPaypalFlow, or NoBrowserResult.
 * runPaypalFlow fetches the secure element and the PayPal nonce concurrently and maps any failure
 * to a result type. The constructor lambdas default to the client and PaypalHelper calls and can
 * be replaced.
 */
package app.payment2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.BrowserSwitchResult
import com.braintreepayments.api.UserCanceledException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import logging.LogLevel
import logging.Logger

class BrowserSwitchPaypalFlow(
    private val createBraintreeClient: (Context, String) -> BraintreeClient = ::BraintreeClient,
    private val deliverBrowserSwitchResult: (client: BraintreeClient, activity: FragmentActivity) -> BrowserSwitchResult? = { client, context ->
        client.deliverBrowserSwitchResult(context)
    },
    private val getSecureElement: suspend (client: BraintreeClient, activity: Context) -> String = { client, context ->
        PaypalHelper.collectSecureElement(client, context)
    },
    private val getPaypalNonce: suspend (BraintreeClient, BrowserSwitchResult) -> String = { client, res ->
        PaypalHelper.completePaypalBrowserSwitch(client, res)
    },
) : BrowserLauncher {

    override suspend fun launchBrowser(context: FragmentActivity, clientToken: String): Flow<BrowserLauncher.BrowserResult> {
        val client = createBraintreeClient(context, clientToken)
        // The result is read when launchBrowser is called, not when the flow is collected; the
        // flow only branches on this captured value.
        val result = deliverBrowserSwitchResult(client, context)

        return flow {
            // A null result, or one with any request code other than 13591, takes the else branch
            // and yields NoBrowserResult.
            if (result != null && result.requestCode == 13591) {
                // Completing is emitted before the fetches start, so the second emission arrives
                // only after both values are ready.
                emit(BrowserLauncher.BrowserResult.Completing)
                emit(runPaypalFlow(client, context, result))
            } else {
                if (Logger.isLoggable(LogLevel.WARN)) Logger.warn(this, "No browser result", null)
                emit(BrowserLauncher.BrowserResult.NoBrowserResult)
            }
        }
    }

    private suspend fun runPaypalFlow(
        browserSwitchClient: BraintreeClient,
        activity: Context,
        browserSwitchResult: BrowserSwitchResult,
    ): BrowserLauncher.BrowserResult {
        @Suppress("TooGenericExceptionCaught")
        return try {
            // coroutineScope cancels the other async when one fails and rethrows that failure at
            // await, so one try covers both calls.
            coroutineScope {
                val secureElementDeferred = async { getSecureElement(browserSwitchClient, activity) }
                val deferredNonce = async {
                    getPaypalNonce(browserSwitchClient, browserSwitchResult)
                }
                val secureElement = secureElementDeferred.await()
                val nonce = deferredNonce.await()
                BrowserLauncher.BrowserResult.Success(secureElement, nonce)
            }
        } catch (error: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of being reported as
            // Error.
            throw error
        } catch (error: UserCanceledException) {
            // A UserCanceledException from either call maps to UserCancelled; any other Exception
            // maps to Error, and its cause is dropped.
            BrowserLauncher.BrowserResult.UserCancelled
        } catch (error: Exception) {
            BrowserLauncher.BrowserResult.Error
        }
    }
}
