/*
 * Drives the PayPal view model with real services against a local backend. It checks that the
 * running flow state survives being written to and read from a Parcel. The four actions passed in
 * fetch a client token, start tokenizing, await the browser result and exchange the nonce for a
 * stored method. Each failure is turned into UiText. A view model restored from the parcelled
 * state first sees a cancelled attempt reported as an error; after approval, exactly one PayPal
 * method must be stored.
 */
package paypal2

import android.app.Application
import android.os.Looper
import android.os.Parcel
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.ApiResult
import app.payment2.BrowserLauncher
import app.payment2.BrowserSwitchPaypalFlow
import app.payment2.PaypalAccountTokenizer
import app.payment2.PaypalClientTokenService
import backend.BackendServer
import com.braintreepayments.api.PayPalClient
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import outcome.Result2
import payment.PaymentMethodRepository
import payment.model.PaymentMethod
import testing.settle
import text.UiText
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaypalViewModelTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() {
        server.stop()
        // The flag is process-wide, so it is reset here to let a later test start disapproved.
        PayPalClient.approved = false
    }

    /**
     * Polls up to 200 times, 25 ms apart, which is about five seconds. It drains the main looper
     * before each check and fails with "timed out" if the condition never holds.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        error("timed out")
    }

    @Test
    fun addsPaypalOnceApprovedAndKeepsProgressAcrossASavedStateRestore() {
        var accessToken: String? = null
        val iokiService = ApiClient.create { accessToken }
        accessToken = runBlocking {
            (iokiService.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data.token
        }
        val repository = PaymentMethodRepository(iokiService)
        // A local factory, so the first and the restored view models get the same actions and
        // differ only in their SavedStateHandle. In the completion action, last() takes the
        // browser flow's final emission. Any result other than Success becomes a failure whose
        // text names that result, which is how "PayPal: UserCancelled" appears later.
        fun viewModel(handle: SavedStateHandle) = PaypalViewModel(
            createPaypalClientTokenAction = {
                when (val token = PaypalClientTokenService(iokiService).run()) {
                    is Result2.Success -> Result2.Success(token.value)
                    is Result2.Failure -> Result2.Failure(UiText.fromString(token.error.toString()))
                }
            },
            startPaypalFlowAction = { flow ->
                PaypalAccountTokenizer().tokenize(flow.hostActivity, flow.clientToken)
            },
            completePaypalFlowAction = { flow ->
                when (val result = BrowserSwitchPaypalFlow().launchBrowser(flow.hostActivity, flow.clientToken).last()) {
                    is BrowserLauncher.BrowserResult.Success -> Result2.Success(AddPaypalMethodData(result.secureElement, result.nonce))
                    else -> Result2.Failure(UiText.fromString("PayPal: $result"))
                }
            },
            addPaypalPaymentMethodAction = { data ->
                repository.exchangeNonce(data.nonce, data.secureElement).let { if (it is Result2.Success) Result2.Success(Unit) else Result2.Failure(UiText.fromString("failed")) }
            },
            savedStateHandle = handle,
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val handle = SavedStateHandle()

        // The view model keeps its flow state in the handle under "state", which is the key the
        // wait below reads.
        viewModel(handle).startFlow(activity)
        waitFor { handle.get<PaypalFlowState>("state") is PaypalFlowState.RunningPaypalFlow }
        // The sleep and settle give the started flow time to finish its background work before the
        // state is copied.
        Thread.sleep(200)
        settle()

        // The write and read through a Parcel only work if the state is Parcelable. The data
        // position must be reset to 0 before reading back.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(handle.get<PaypalFlowState>("state") as android.os.Parcelable, 0)
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<PaypalFlowState.RunningPaypalFlow>(javaClass.classLoader)!!
        // This view model gets nothing but the parcelled state, yet it must report progress and
        // the starting text before any call.
        val restoredViewModel = viewModel(SavedStateHandle(mapOf("state" to restored)))
        assertTrue(restored.clientToken.startsWith("paypal_client_token_"))
        assertTrue(restoredViewModel.inProgress.blockingFirst())
        assertEquals("Starting PayPal…", restoredViewModel.statusText.blockingFirst().asString(activity))

        // approved is still false, so the browser result is a cancel: the flow ends in an error
        // and stores nothing.
        restoredViewModel.startFlow(activity)
        waitFor { restoredViewModel.errorPresent.blockingFirst() }
        assertEquals("PayPal: UserCancelled", restoredViewModel.statusText.blockingFirst().asString(activity))
        assertTrue(runBlocking { (repository.getPaymentMethods() as Result2.Success).value }.none { it is PaymentMethod.PayPal })

        PayPalClient.approved = true
        // After approving, a new startFlow must clear the error and show progress again.
        restoredViewModel.startFlow(activity)
        waitFor { !restoredViewModel.errorPresent.blockingFirst() && restoredViewModel.inProgress.blockingFirst() }
        settle()
        // One more startFlow call is needed before flowCompletion completes. blockingAwait returns
        // false, failing the test, if that takes over 10 seconds.
        restoredViewModel.startFlow(activity)
        assertTrue(restoredViewModel.flowCompletion.blockingAwait(10, TimeUnit.SECONDS))
        val methods = runBlocking { (repository.getPaymentMethods() as Result2.Success).value }
        // Exactly one PayPal method means the cancelled attempt added none and the approved one
        // added one.
        assertEquals(1, methods.count { it is PaymentMethod.PayPal })
    }
}
