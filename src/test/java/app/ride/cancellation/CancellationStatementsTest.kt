/*
 * Calls `CancellationStatementsRepository` directly against the in-process backend for a cancelled
 * ride. In the first test the product has statements enabled and the ride requires a cancellation
 * voucher. The repository must then return only the visible statements plus a voucher for the
 * ride's fare, and a second load must return an equal voucher. In the second test the ride needs
 * no voucher and the product is left as seeded. The outcome is then a plain Loaded result with no
 * statements, and no voucher is stored on the ride.
 */
package app.ride.cancellation

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.api.ApiResult
import app.api.CombinedApi
import auth.UserAuthRepository
import backend.BackendServer
import backend.rides
import cancellationdata.Action
import cancellationdata.StatementItem
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import outcome.Result2
import products.GetAllProductsAction
import user.UserToken

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class CancellationStatementsTest {

    /**
     * Created with each test instance, so every test starts from its own backend.
     */
    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun aCancelledRideShowsItsProductsStatementsAndGetsItsVoucherOnce() = runBlocking {
        val api = signIn()
        // Enables cancellation statements on the only product, which the ride refers to by
        // `product-1`.
        server.state.products.single()["ride_cancellation"] = mapOf("statements_enabled" to true)
        // The second statement is marked invisible, so only the first is expected in the outcome.
        server.state.products.single()["cancellation_statements"] = listOf(
            mapOf("title" to "Free cancellation", "description" to "Up to 10 minutes before pick-up"),
            mapOf("title" to "Internal", "description" to "Not shown", "visible" to false),
        )
        // The ride requires a voucher, and its fare of 450 EUR is what the voucher is expected to
        // carry.
        server.state.rides += mutableMapOf(
            "id" to "ride-5", "user_id" to server.state.users.values.single()["id"], "state" to "cancelled",
            "product_id" to "product-1", "version" to 2, "cancellation_voucher_required" to true,
            "fare" to mapOf("price" to mapOf("amount" to 450, "currency" to "EUR"), "priceType" to "FIXED"),
        )
        val repository = CancellationStatementsRepository(api, GetAllProductsAction(api), CancellationVoucherRequester(api))

        // The cast to Success throws if the repository reports a failure.
        val outcome = (repository.loadCancellations("ride-5") as Result2.Success).value

        assertEquals(listOf(StatementItem("Free cancellation", "Up to 10 minutes before pick-up")), outcome.statements)
        val voucher = (outcome.action as Action.Voucher).voucher
        assertEquals(450 to "EUR", voucher.amount to voucher.currency)
        val again = (repository.loadCancellations("ride-5") as Result2.Success).value
        // Loading again yields a voucher equal to the first one.
        assertEquals(voucher, (again.action as Action.Voucher).voucher)
    }

    @Test
    fun aRideThatNeedsNoVoucherOnlyLoadsItsStatements() = runBlocking {
        val api = signIn()
        // No voucher flag, fare or product statement settings are added for this ride.
        server.state.rides += mutableMapOf(
            "id" to "ride-6", "user_id" to server.state.users.values.single()["id"], "state" to "cancelled", "product_id" to "product-1",
        )

        val outcome = (CancellationStatementsRepository(api, GetAllProductsAction(api), CancellationVoucherRequester(api))
            .loadCancellations("ride-6") as Result2.Success).value

        // Kind.Loaded with an empty list is the outcome when there is no voucher and no
        // statements.
        assertEquals(CancellationStatementsLoader.Outcome(Action.Kind.Loaded, emptyList()), outcome)
        // No `cancellation_voucher` entry was written on the ride at the backend.
        assertEquals(null, server.state.rides.single()["cancellation_voucher"])
    }

    /**
     * Same sign-in as elsewhere, but with its own preferences file. The cast throws if the token
     * request fails.
     */
    private suspend fun signIn(): CombinedApi {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val auth = UserAuthRepository(context.getSharedPreferences("cancellation-statements", 0))
        val api = ApiClient.create { auth.getAccessToken() }
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        auth.saveToken(UserToken(deviceId = token.id, token = token.token))
        return api
    }
}
