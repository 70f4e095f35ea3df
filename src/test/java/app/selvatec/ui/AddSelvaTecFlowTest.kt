package app.selvatec.ui

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.api.ApiResult
import app.payment2.Clearable
import auth.UserAuthRepository
import backend.BackendServer
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import payment.SelvaTecUrlAction
import user.UserToken
import android.os.Looper
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AddSelvaTecFlowTest {

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = BackendServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Test
    fun aCardIsAddedThroughTheProvidersPageUntilThePageReportsCompletion() {
        val auth = signIn()
        var cleared = 0
        val viewModel = AddSelvaTecViewModel(
            SelvaTecUrlAction({ ApiClient.passengerApi() }) { auth.getAccessToken() },
            Clearable { cleared++ },
        )
        val url = viewModel.awaitUrl().test()
        val progress = viewModel.progressStream().test()
        val loading = viewModel.incompleteProgress().test()
        val webBack = viewModel.urlStream().test()
        val leave = viewModel.awaitStateEvent().test()
        val completion = viewModel.awaitCompletion().test()
        val errors = viewModel.errorMessages().test()

        viewModel.onPaymentTypeSelected(PaymentMethod.Card())
        val end = System.currentTimeMillis() + 10_000
        while (url.values().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        errors.assertNoValues()
        val page = url.values().single()
        assertTrue(page, page.startsWith("https://checkout.selvatec.test/card?customer="))

        viewModel.onProgress(40)
        viewModel.onProgress(100)
        shadowOf(Looper.getMainLooper()).idle()
        progress.assertValues(40, 100)
        loading.assertValues(true, false)

        viewModel.onBackPressed(useInternalWebViewHistory = true)
        webBack.assertValueCount(1)
        leave.assertNoValues()

        SelvaTecJsBridge(viewModel::onComplete).selvatecComplete()
        completion.assertValue(Unit)
        assertEquals(1, cleared)

        viewModel.onBackPressed(useInternalWebViewHistory = false)
        leave.assertValue(Unit)
    }

    private fun signIn() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val auth = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        val api = ApiClient.create { auth.getAccessToken() }
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        auth.saveToken(UserToken(deviceId = token.id, token = token.token))
        api.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com"))
        auth
    }
}
