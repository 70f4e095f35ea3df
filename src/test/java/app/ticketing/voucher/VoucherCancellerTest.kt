/*
 * Cancels a voucher through the API client against a local backend server. It then checks the
 * effect on the server and the outcome returned once the server is stopped. A token comes from the
 * request-token endpoint and is mapped back to its user id through the server's session table, so
 * the seeded voucher belongs to the caller.
 */
package app.ticketing.voucher

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import api.ApiOutcomes
import app.api.ApiClient
import backend.BackendServer
import com.dormeria.lib.api.models.ApiBody
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import outcome.Result2

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class VoucherCancellerTest {
    private val server = BackendServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun aSubscriptionIsCancelledAndNoConnectionIsAFailure() = runBlocking {
        val token = ApiClient.passengerApi().requestToken(ApiBody(ApiRequestTokenRequest("3333", "+49"))).body()!!.data.token
        // The session table maps each token to a user id; the voucher below carries that id so it
        // belongs to the signed-in user.
        val userId = server.state.sessions.getValue(token).toInt()
        server.state.ticketingVouchers += mutableMapOf(
            "id" to "v1", "user_id" to userId, "status" to "issued", "title" to "Monthly pass", "description" to null,
            "price" to mapOf("amount" to 4900, "currency" to "EUR"), "valid_from" to null, "valid_until" to null,
            "ticket_url" to null, "renewable" to true, "cancellable" to true,
        )
        // The token supplier hands the same token to every request the canceller makes.
        val canceller = VoucherCanceller(ApiClient.create { token })

        assertEquals(Result2.ActionOutcomeSuccess(Unit), canceller.cancelVoucher("v1"))
        // A successful cancel sets the voucher's cancellable flag to false on the server.
        assertEquals(false, server.state.ticketingVouchers.single()["cancellable"])

        // With the server stopped, the same call must come back as a failure carrying the Offline
        // outcome rather than throw.
        server.stop()
        assertEquals(Result2.ActionOutcomeFailure(ApiOutcomes.Offline), canceller.cancelVoucher("v1"))
    }
}
