/*
 * Checks that the method types the provider allows for rides, as listed in bootstrap, become
 * payment method types. The server's "ride" list is set after sign-in and before loading. The
 * loader must return the matching set of three types.
 */
package app.payment2

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import backend.BackendServer
import backend.providerPaymentMethods
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import payment.PaymentMethodType
import payment.model.PaymentMethod

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PaymentMethodTypesTest {
    private val server = BackendServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun theProviderListsTheMethodTypesAllowedForRides() = runBlocking {
        val token = ApiClient.passengerApi().requestToken(ApiBody(ApiRequestTokenRequest("6666", "+49"))).body()!!.data.token
        // Lower-case names as the backend sends them; order doesn't matter, since the result is
        // compared as a set.
        server.state.providerPaymentMethods["ride"] = listOf("cash", "credit_card", "paypal")
        // Typed as the interface, so the test calls the same entry point that callers use.
        val loader: GetPaymentMethodTypes = BootstrapPaymentMethodsLoader(BootstrapRepository(ApiClient.create { token }))

        assertEquals(
            setOf(PaymentMethod.Type.CASH, PaymentMethod.Type.CREDIT_CARD, PaymentMethod.Type.PAYPAL),
            loader.execute(PaymentMethodType.RIDE),
        )
    }
}
