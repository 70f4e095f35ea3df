package app.creditcard.flow

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.payment.stripe.StripeModule
import app.payment2.PaymentRepositoryAdapter
import backend.BackendServer
import bootstrap.BootstrapRepository
import card.CardDetails
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import payment.PaymentMethodRepository
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AddCreditCardTest {
    class HostFragment : Fragment() {
        var result: Pair<Int, Intent?>? = null

        @Deprecated("Stripe delivers its results here")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            result = requestCode to data
        }
    }

    private val server = BackendServer.start()

    @After
    fun stop() {
        Stripe.confirmationStatus = StripeIntent.Status.RequiresPaymentMethod
        server.stop()
    }

    @Test
    fun aCardIsSavedOnlyOnceStripeConfirmedItsSetupIntent() = runBlocking {
        val token = ApiClient.passengerApi().requestToken(ApiBody(ApiRequestTokenRequest("7777", "+49"))).body()!!.data.token
        val api = ApiClient.create { token }
        val module = StripeModule()
        val stripeLoader = module.createStripeAction(ApplicationProvider.getApplicationContext(), BootstrapRepository(api), "pk_test")
        val launcher = module.createStripeResultHandler(stripeLoader)
        val viewModel = AddCreditCardViewModel(
            CreateCreditCardActionImpl(api, launcher),
            SaveCreditCardActionImpl(launcher, PaymentRepositoryAdapter(PaymentMethodRepository(api))),
            stripeLoader as app.payment.stripe.Refresher,
        )
        val errors = viewModel.actionSubject.test()
        val finished = viewModel.finishEvents.test()
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        suspend fun addCard(): Boolean {
            val confirmations = viewModel.confirmEvents.test()
            viewModel.submitCardParams(CardDetails("4242424242424242", 5, 2027, "123"))
            waitUntil { confirmations.values().isNotEmpty() }
            val fragment = HostFragment()
            confirmations.values().single().invoke(fragment)
            idle()
            val (requestCode, data) = fragment.result!!
            val failures = errors.values().size
            viewModel.onActivityResult(requestCode, data)
            waitUntil { finished.values().isNotEmpty() || errors.values().size > failures }
            return finished.values().isNotEmpty()
        }

        val ready = viewModel.initialised.test()
        waitUntil { ready.values().lastOrNull() == true }
        assertEquals(false, addCard())
        assertEquals(1, errors.values().size)
        assertTrue(server.state.paymentMethods.isEmpty())

        Stripe.confirmationStatus = StripeIntent.Status.Succeeded
        assertEquals(true, addCard())
        assertEquals("credit_card", (server.state.paymentMethods.single()["summary"] as Map<*, *>)["type"])
    }
}
