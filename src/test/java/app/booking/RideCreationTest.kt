/*
 * Checks ride creation and ride fetching against a backend server started before and stopped after
 * each test. Each test signs a user in through signIn, which requests a token, stores it in the
 * user-auth preferences the api reads, and signs up with an optional email. The creation test
 * changes the backend's user and failed payment records between calls to step through each
 * outcome, from a missing email to a created ride.
 */
package app.booking

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.api.ApiControlFlow
import app.api.ApiResult
import app.api.CombinedApi
import app.location.LocationKind
import app.options.InitialBookingOptions
import app.product.BookingProduct
import auth.UserAuthRepository
import backend.BackendServer
import backend.rides
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import geo.Area
import java.time.Instant
import kotlinx.coroutines.runBlocking
import options.PassengerCategory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import outcome.Result2
import places.AreaValue
import selection.PassengerSelection
import user.UserToken

@RunWith(AndroidJUnit4::class)
class RideCreationTest {
    private lateinit var server: BackendServer

    @Before
    fun startServer() {
        server = BackendServer.start()
    }

    @After
    fun stopServer() = server.stop()

    private val pickup = AreaValue.Location(Area(52.52, 13.40), "Market Square")
    /**
     * The drop-off carries a station id, which the created ride's destination is expected to keep.
     */
    private val dropoff = AreaValue.Location(Area(52.53, 13.41), "Central Station", stationId = "station-1")
    private val options = InitialBookingOptions(
        passengerSelections = listOf(PassengerSelection(null, PassengerCategory(PassengerCategory.PassengerType.FALLBACK), emptyList())),
        selectedOptions = emptyList(),
    )
    private val departAt = BookingProduct.ScheduledTime(Instant.parse("2026-12-20T09:00:00Z"), LocationKind.Departure)

    @Test
    fun aRideIsCreatedOnlyOnceTheUserHasAnEmailAndNoUnpaidRides() = runBlocking {
        val api = signIn(email = null)
        val creator = RideCreator(api)

        // The user signed up without an email, so creation stops with EmailMissing.
        assertEquals(RideCreatorContract.Outcome.Failure.EmailMissing, creator.createRide("", departAt, pickup, dropoff, options))

        val user = server.state.users.values.single()
        user["email"] = "ada@example.com"
        // A failed payment of the user blocks creation even after the email is set.
        server.state.failedPayments += mutableMapOf("id" to 1, "user_id" to user["id"], "amount" to 500, "ride_ids" to listOf("r0"), "state" to "failed")
        assertEquals(RideCreatorContract.Outcome.Failure.FailedPayments, creator.createRide("", departAt, pickup, dropoff, options))

        // Settling the payment lifts the block, so the same call now creates a ride.
        server.state.failedPayments.single()["state"] = "settled"
        val created = creator.createRide("", departAt, pickup, dropoff, options) as RideCreatorContract.Outcome.Created
        val ride = server.state.rides.single { it["id"] == created.rideId }
        // The departure time goes with the pickup, the drop-off gets the backend's arrival; the drop-off is the product's station.
        assertEquals("2026-12-20T09:00:00Z", (ride["origin"] as Map<*, *>)["time"])
        // Only the pickup is tied to the requested time; the drop-off time differs from it.
        assertNotEquals("2026-12-20T09:00:00Z", (ride["destination"] as Map<*, *>)["time"])
        assertEquals("station-1", (ride["destination"] as Map<*, *>)["station_id"])
    }

    @Test
    fun aCreateThatCannotReachTheBackendIsAConnectivityFailure() = runBlocking {
        val api = signIn(email = "ada@example.com")
        // Stopping the server after sign-in leaves the create request with nothing to reach.
        server.stop()

        assertEquals(RideCreatorContract.Outcome.Failure.Connectivity, RideCreator(api).createRide("", departAt, pickup, dropoff, options))
    }

    @Test
    fun fetchingARideThatIsBeingChangedThrowsTheConflictSignal() = runBlocking {
        val api = signIn(email = "ada@example.com")
        val user = server.state.users.values.single()
        // A ride of the signed-in user that is not locked is fetched normally.
        server.state.rides += mutableMapOf("id" to "ride-1", "user_id" to user["id"], "state" to "accepted", "version" to 2)

        assertEquals("ride-1", (fetchRide(api, "ride-1") as Result2.Success).value.id)

        // Marking the ride as locked makes the fetch throw instead of returning a result.
        server.state.rides.single()["locked"] = true
        val thrown = runCatching { fetchRide(api, "ride-1") }.exceptionOrNull()
        // The check uses identity, so the thrown value must be the ConflictSignal instance itself.
        assertTrue(thrown === ApiControlFlow.ConflictSignal)
    }

    private fun signIn(email: String?): CombinedApi = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        val api = ApiClient.create { userAuthRepository.getAccessToken() }
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        // Passing null signs the user up without an email.
        api.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = email))
        api
    }
}
