/*
 * Checks that the payment provider named in the bootstrap response decides which add-payment
 * destination each payment kind gets. A token is requested from the fake backend for a test phone
 * number, and the resolver reads bootstrap through a client that sends this token. With one
 * provider, card and SEPA get their own screens and PayPal fails with the generic outcome. After
 * the provider changes, PayPal is routed to the account screen instead.
 */
package app.payment2

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import api.ApiOutcomes
import app.api.ApiClient
import backend.BackendServer
import backend.paymentProvider
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import kotlinx.coroutines.runBlocking
import navigation.CreditCardDestination
import navigation.SepaDestination
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import outcome.Result2

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AddPaymentScreenTest {
    private val server = BackendServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun theBootstrapProviderChoosesTheAddPaymentScreen() = runBlocking {
        val token = ApiClient.passengerApi().requestToken(ApiBody(ApiRequestTokenRequest("5555", "+49"))).body()!!.data.token
        // The stub action always succeeds with false.
        val resolver = PaymentDestinationResolver(BootstrapRepository(ApiClient.create { token }), object : SuspendAction {
            override suspend fun run() = Result2.ActionOutcomeSuccess(false)
        })

        server.state.paymentProvider = "stripe"
        assertEquals(Result2.ActionOutcomeSuccess(CreditCardDestination), resolver.getDestination(PaymentKind.CreditCard))
        assertEquals(Result2.ActionOutcomeSuccess(SepaDestination), resolver.getDestination(PaymentKind.Sepa))
        assertEquals(Result2.ActionOutcomeFailure(ApiOutcomes.Generic), resolver.getDestination(PaymentKind.Paypal))

        // The provider changes on the server between calls, so the resolver must read bootstrap
        // again instead of keeping the first answer.
        server.state.paymentProvider = "selvatec"
        assertEquals(Result2.ActionOutcomeSuccess(SelvaTecAccountDestination(PaymentKind.Paypal)), resolver.getDestination(PaymentKind.Paypal))
    }
}
