/*
 * Exercises ride inquiry, ride series booking and station loading against a local backend server.
 * Before each test the server's single product gets pre-booking limits, ride constraints, station
 * support and a bounding box. startServer then signs a user in, and the tests use that api;
 * stopServer shuts the server down afterwards. signIn requests a token by phone number, stores it
 * in the user-auth preferences read by the api's token provider, then signs up, so those calls
 * must run in that order.
 */
package app.booking

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.api.ApiResult
import app.api.CombinedApi
import app.location.LocationKind
import app.money.Money
import app.product.BookingProduct
import auth.UserAuthRepository
import backend.BackendServer
import backend.rideSeries
import backend.rides
import backend.stations
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiSignUpRequest
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import outcome.Result2
import places.Place
import product.GetSelectedProductAction
import products.GetAllProductsAction
import user.UserToken

@RunWith(AndroidJUnit4::class)
class BookingInquiryTest {
    private lateinit var server: BackendServer
    private lateinit var api: CombinedApi

    @Before
    fun startServer() {
        server = BackendServer.start()
        // Pre-booking window 3600 to 86400 s, a 600 s pickup wait and a 1500 cent price cap. The
        // box spans latitudes 52 to 53 and longitudes 13 to 14, which holds both places below.
        server.state.products.single().putAll(
            mapOf(
                "ride_options" to mapOf("pre_booking_threshold" to mapOf("min" to 3600, "max" to 86400)),
                "ride_constraints" to mapOf("max_pickup_wait_time_seconds" to 600, "max_price_cent" to 1500),
                "supports_stations" to true,
                "bounding_box" to mapOf("min_lat" to 52.0, "min_lng" to 13.0, "max_lat" to 53.0, "max_lng" to 14.0),
            ),
        )
        api = signIn()
    }

    @After
    fun stopServer() = server.stop()

    private val departure = Place.Area(geo.Area(52.52, 13.40))
    /**
     * The arrival carries a station id, type and label, so the inquiry targets a station.
     */
    private val arrival = Place.Area(geo.Area(52.53, 13.41), arrivalId = "station-1", arrivalType = "station", arrivalLabel = "Central Station")

    @Test
    fun aRideAskedForBeforeTheProductsPreBookingMinimumGetsTheProductsConstraints() = runBlocking {
        val product = (GetAllProductsAction(api)() as Result2.Success).value.single()
        val inquirer = RideInquiryRepository(api)

        // Ten minutes ahead is 600 s, under the 3600 s minimum, so the result is Constrained with
        // the product's 600 s wait and a 1500 cent EUR cap.
        val soon = BookingProduct.ScheduledTime(Instant.now().plus(Duration.ofMinutes(10)), LocationKind.Departure)
        val constrained = (inquirer.inquire(product, Input.Both(departure, arrival, soon)) as Result2.Success).value
        assertEquals(InquiryResult.Constrained(600, null, Money(1500, "EUR"), null), constrained)

        // Two hours ahead is 7200 s, inside the 3600 to 86400 s window, so offers are available.
        val later = BookingProduct.ScheduledTime(Instant.now().plus(Duration.ofHours(2)), LocationKind.Departure)
        assertTrue((inquirer.inquire(product, Input.Both(departure, arrival, later)) as Result2.Success).value is InquiryResult.Available)
        // Without a destination there is nothing to offer yet.
        assertTrue((inquirer.inquire(product, Input.DepartureOnly(departure, later)) as Result2.Success).value is InquiryResult.Constrained)
    }

    @Test
    fun aRideSeriesBooksARideAtEachChosenTime() = runBlocking {
        val user = server.state.users.values.single()
        // The series needs an existing ride of the signed-in user in the passenger_accepted state.
        server.state.rides += mutableMapOf("id" to "ride-1", "user_id" to user["id"], "state" to "passenger_accepted")

        val result = RideSeriesRepositoryImpl(api).fetchRideSeries("ride-1", listOf("2026-12-21T09:00:00Z", "2026-12-22T09:00:00Z"))

        val series = server.state.rideSeries.single()
        assertEquals(RideSeriesRepository.Result.Success(series["id"] as String), result)
        // Three ride ids: the existing ride plus one for each requested time.
        assertEquals(3, (series["ride_ids"] as List<*>).size)
        // A ride id the backend does not know gives a plain Failure.
        assertEquals(RideSeriesRepository.Result.Failure, RideSeriesRepositoryImpl(api).fetchRideSeries("no-ride", listOf("2026-12-21T09:00:00Z")))
    }

    @Test
    fun theStationsAreTheActiveOnesOfTheSelectedProductInItsArea() = runBlocking {
        fun station(id: String, lat: Double, active: Boolean = true) =
            mutableMapOf<String, Any?>("id" to id, "product_id" to "product-1", "lat" to lat, "lng" to 13.4, "name" to "Stop $id", "active" to active)
        // Only a qualifies: b is inactive, and c, at latitude 54, lies outside the product's 52 to
        // 53 box.
        server.state.stations += listOf(station("a", 52.5), station("b", 52.6, active = false), station("c", 54.0))
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The selected product is read from the products preferences together with the backend's
        // product list.
        val selectedProduct = GetSelectedProductAction(context.getSharedPreferences("products", Context.MODE_PRIVATE), GetAllProductsAction(api))

        val stations = StationRepository(selectedProduct, api).fetchStations()

        assertEquals(listOf("a"), stations.map { it.id })
        assertEquals("Stop a", stations.single().details.name)
    }

    private fun signIn(): CombinedApi = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val userAuthRepository = UserAuthRepository(context.getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        val api = ApiClient.create { userAuthRepository.getAccessToken() }
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        // Saving the token makes the api's provider return it for the signUp call that follows.
        userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        api.signUp(ApiSignUpRequest(firstName = "Ada", lastName = "Lovelace", email = "ada@example.com"))
        api
    }
}
