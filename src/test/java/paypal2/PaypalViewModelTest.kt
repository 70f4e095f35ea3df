package paypal2

import android.app.Application
import android.os.Looper
import android.os.Parcel
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.ApiResult
import backend.BackendServer
import com.dormeria.lib.api.models.ApiRequestTokenRequest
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
import text.UiText
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaypalViewModelTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        error("timed out")
    }

    @Test
    fun addsPaypalAndKeepsProgressAcrossASavedStateRestore() {
        var accessToken: String? = null
        val iokiService = ApiClient.create { accessToken }
        accessToken = runBlocking {
            (iokiService.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data.token
        }
        val repository = PaymentMethodRepository(iokiService)
        val startedFlows = mutableListOf<StartPaypalFlow>()
        fun viewModel(handle: SavedStateHandle) = PaypalViewModel(
            createPaypalClientTokenAction = { Result2.Success((iokiService.getPaypalClientToken() as ApiResult.Success).data.clientToken) },
            startPaypalFlowAction = { startedFlows += it },
            completePaypalFlowAction = { Result2.Success(AddPaypalMethodData(secureElement = "device-data", nonce = "paypal-nonce-1")) },
            addPaypalPaymentMethodAction = { data ->
                repository.addPaymentMethodByToken(data.nonce).let { if (it is Result2.Success) Result2.Success(Unit) else Result2.Failure(UiText.fromString("failed")) }
            },
            savedStateHandle = handle,
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val handle = SavedStateHandle()

        viewModel(handle).startFlow(activity)
        waitFor { startedFlows.isNotEmpty() }

        val parcel = Parcel.obtain()
        parcel.writeParcelable(handle.get<PaypalFlowState>("state") as android.os.Parcelable, 0)
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<PaypalFlowState.RunningPaypalFlow>(javaClass.classLoader)!!
        val restoredViewModel = viewModel(SavedStateHandle(mapOf("state" to restored)))
        assertEquals(startedFlows.single().clientToken, restored.clientToken)
        assertTrue(restoredViewModel.inProgress.blockingFirst())
        assertEquals("Starting PayPal…", restoredViewModel.statusText.blockingFirst().asString(activity))

        restoredViewModel.startFlow(activity)
        assertTrue(restoredViewModel.flowCompletion.blockingAwait(10, TimeUnit.SECONDS))
        val methods = runBlocking { (repository.getPaymentMethods() as Result2.Success).value }
        assertTrue(methods.first() is PaymentMethod.PayPal)
    }
}
