/*
 * Runs the payment method repository against a local backend. It adds a card by token, lists it
 * ahead of Cash, removes it and lists again. It then checks that one POST and one DELETE reached
 * the payment methods endpoint, in that order.
 */
package payment

import android.app.Application
import android.content.Context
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import outcome.Result2
import payment.model.PaymentMethod
import payment.model.PaymentProvider

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentMethodRepositoryTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun addsByTokenListsAndRemovesPaymentMethods() = runBlocking {
        // The client's lambda reads this mutable local. requestToken therefore runs without a
        // token, and later calls carry the one assigned below.
        var accessToken: String? = null
        val iokiService = ApiClient.create { accessToken }
        val token = iokiService.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49"))
        accessToken = (token as ApiResult.Success).data.token
        val repository = PaymentMethodRepository(iokiService)

        assertTrue(repository.addPaymentMethodByToken("pm_card_4242_0a1b2c3d") is Result2.Success)
        // Equality needs the id, provider and the title the backend reports for this token all to
        // match.
        val card = PaymentMethod.CreditCard("pm_card_4242_0a1b2c3d", PaymentProvider.Stripe, "Card •••• 4242")
        // Cash follows the card in the list even though it was never added.
        assertEquals(listOf(card, PaymentMethod.Cash), (repository.getPaymentMethods() as Result2.Success).value)

        assertTrue(repository.removePaymentMethod(card.id) is Result2.Success)
        assertEquals(listOf(PaymentMethod.Cash), (repository.getPaymentMethods() as Result2.Success).value)
        // The filter keeps POSTs to this path and every DELETE, so any other delete request would
        // also break this check.
        assertEquals(listOf("POST /api/passenger/payment_methods", "DELETE /api/passenger/payment_methods/${card.id}"),
            server.state.requests.filter { it.startsWith("POST /api/passenger/payment_methods") || it.startsWith("DELETE") })
    }
}
