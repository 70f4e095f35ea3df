/*
 * Checks that booking a ride retries when the version it sends is stale. The ride is stored at
 * version 3 while the call passes version 1, and the booking must still succeed against the ride's
 * current version. Afterwards the ride is accepted by the passenger, at version 4, with cash as
 * its payment provider.
 */
package app.payment2

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import backend.BackendServer
import backend.rides
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import outcome.Result2
import payment.model.PaymentMethod

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class BookingPurchaseTest {
    private val server = BackendServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun aStaleVersionIsRetriedWithTheRidesCurrentVersion() = runBlocking {
        val token = ApiClient.passengerApi().requestToken(ApiBody(ApiRequestTokenRequest("4444", "+49"))).body()!!.data.token
        val userId = server.state.sessions.getValue(token).toInt()
        // A draft ride at version 3, owned by the signed-in user.
        server.state.rides += mutableMapOf("id" to "r1", "user_id" to userId, "state" to "draft", "version" to 3)
        val api = ApiClient.create { token }
        val booking = BookingPurchase(PaypalPurchaseAction(PaypalClientTokenService(api)), api)

        // The version argument 1 is behind the stored 3.
        val result = booking(Fragment(), "r1", "p1", 1, PaymentMethod.Cash)

        assertEquals(Result2.ActionOutcomeSuccess(Unit), result)
        val ride = server.state.rides.single()
        assertEquals("passenger_accepted", ride["state"])
        // A single accepted write moves the version from 3 to 4.
        assertEquals(4, ride["version"])
        assertEquals("cash", (ride["payment_method"] as Map<*, *>)["provider"])
    }
}
