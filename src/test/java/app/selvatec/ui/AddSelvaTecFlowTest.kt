package app.selvatec.ui

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.payment2.Clearable
import backend.BackendServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import payment.SelvaTecUrlAction
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import testing.signIn
import testing.waitUntil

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
        val token = signIn()
        var cleared = 0
        val viewModel = AddSelvaTecViewModel(
            SelvaTecUrlAction({ ApiClient.passengerApi() }) { token },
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
        waitUntil { url.values().isNotEmpty() }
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
}
