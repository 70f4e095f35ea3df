/*
 * Exercises the ride screen's state machine without any UI. `RideStatusKnotFactory` builds a knot
 * from a set of features, all backed by a real API client talking to the in-process backend. An
 * extra probe feature records every action into `commands`. The test pushes changes into
 * `knot.change` and edits backend state, then polls `latest` (the last emitted state) or
 * `commands` until the expected effect appears. A separate test checks that `RideStatusMapper`
 * marks a vehicle-less ride as expired once its pickup window has ended. JUnit creates a new
 * instance for each test, so each test gets its own server, which `stop` shuts down.
 */
package app.ride

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.api.ApiResult
import app.api.CombinedApi
import app.di.core.RideStatusKnotFactory
import app.di2.ClockSource
import app.locationprovider.LocationProvider
import auth.UserAuthRepository
import backend.BackendServer
import backend.rides
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.api.models.ApiRideResponse
import com.dormeria.lib.api.models.ApiRideStopResponse
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.runBlocking
import model.PassengerEditRequest
import model.RidePassengers
import flow.Feature
import knot.Knot
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import products.GetAllProductsAction
import ride.RideFilterType
import ridedata.PollingRideObserver
import ridestate.RideNotice
import ridestate.RideState
import ridedata.TicketSelection
import app.ride.state.ActiveTicketState
import app.ride.state.ShowActiveTicket
import ridestate.RideStatus
import ticketing.PollingTicketingObserver
import user.UserToken
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RideScreenStateTest {

    private val server = BackendServer.start()

    private val disposables = CompositeDisposable()

    @After
    fun stop() {
        // Disposing first ends the state subscription and anything else added to `disposables`
        // before the server goes away.
        disposables.dispose()
        server.stop()
    }

    @Test
    fun theRideScreenShowsTheBookedRideFromTheBackendAndFollowsItsUpdates() {
        val api = signIn()
        // The passenger list holds a dog and a child. The loaded state is later expected to report
        // one adult, one child and no infants.
        server.state.rides += mutableMapOf(
            "id" to "ride-3", "user_id" to server.state.users.values.single()["id"], "state" to "accepted",
            "product_id" to "product-1", "passengers" to listOf(mapOf("type" to "dog"), mapOf("type" to "child")),
            "vehicle" to mapOf("nickname" to "Shuttle 3", "manufacturer" to "Make", "model" to "One", "license_plate" to "B-DR 3"),
            "ticketing_voucher_id" to "v1",
        )
        // The voucher id matches the ride's `ticketing_voucher_id`, so the ticketing feature can
        // find it.
        server.state.ticketingVouchers += mutableMapOf("id" to "v1", "user_id" to server.state.users.values.single()["id"], "status" to "issued", "title" to "Day ticket", "renewable" to false, "cancellable" to false)
        val home = LatLng(52.52, 13.40)
        // A copy-on-write list, so the polling test thread can iterate it while the knot appends
        // actions.
        val commands = CopyOnWriteArrayList<Any>()
        val knot = RideStatusKnotFactory("ride-3", RideFilterType.Active, disposables).createKnot(
            setOf(
                RideLoadFeature(BootstrapRepository(api), GetAllProductsAction(api), "ride-3", PollingRideObserver(api, 1), clock),
                UserLocationFeature(object : LocationProvider {
                    // A fixed location, so the location feature always has a position.
                    override fun observeLocation() = Flowable.just(home)
                }),
                FollowFeature(),
                EditPassengersFeature(),
                ShuttleClickFeature(),
                ActiveTicketFeature(),
                TicketingFeature(PollingTicketingObserver(api)),
                object : Feature<RideState> {
                    override fun attach(knot: Knot<RideState>) {
                        // Watches every action passing through the knot and records it, so the
                        // tests can assert on commands that features emit.
                        knot.registerPrime { actions { watchAll { commands += it } } }
                    }
                },
            ),
        )
        val latest = AtomicReference<RideState>()
        // Each emitted state overwrites the reference, so `latest` always holds the newest one.
        disposables.add(knot.state.subscribe(latest::set))

        waitUntil { (latest.get() as? RideState.RideLoaded)?.rideStatus == RideStatus.Assigned.Accepted }
        val loaded = latest.get() as RideState.RideLoaded
        assertEquals(RideFilterType.Active, loaded.mode)
        assertEquals(RidePassengers(adults = 1, children = 1, infants = 0), loaded.passengers)
        // Manufacturer and model are joined by a space inside the vehicle line, giving "Make One".
        assertEquals("Shuttle 3 · Make One · B-DR 3", loaded.ride.shuttleInfo.asString(ApplicationProvider.getApplicationContext()))

        @Suppress("UNCHECKED_CAST")
        val change = knot.change as Consumer<Any>
        change.accept(RideAction.EditPassengers)
        // Editing passengers emits an edit request carrying the currently loaded counts.
        waitUntil { PassengerEditRequest(RidePassengers.PassengerCounts(adults = 1, children = 1, infants = 0)) in commands }
        change.accept(PaymentMethodRequiredOnBooking)
        // A missing payment method at booking selects a single ticket for this ride.
        waitUntil { ShowActiveTicket(ActiveTicketState.Selected(TicketSelection.SingleTicket("ride-3"))) in commands }
        change.accept(RideChange("v1"))
        // Pushing the voucher id produces a "Ticket issued" notice, matching the voucher's
        // "issued" status.
        waitUntil { commands.any { it is RideNotice && it.message.asString(ApplicationProvider.getApplicationContext()) == "Ticket issued" } }

        @Suppress("UNCHECKED_CAST")
        (knot.change as Consumer<FollowFeature.FollowAction>).acceptFollowMe()
        waitUntil { (latest.get() as RideState.RideLoaded).isFollowingMe }

        // Changing the backend state is all it takes: the polling observer picks up the completed
        // ride.
        server.state.rides.single()["state"] = "completed"
        waitUntil { (latest.get() as RideState.RideLoaded).rideStatus == RideStatus.Assigned.Completed }
        // Completion moves the ride into historical mode, yet following stays on.
        assertEquals(RideFilterType.Historical, (latest.get() as RideState.RideLoaded).mode)
        assertTrue((latest.get() as RideState.RideLoaded).isFollowingMe)
    }

    @Test
    fun aRideStillWithoutVehicleAfterItsLatestPickupTimeIsExpired() {
        // The pickup window closes at 09:00 and the ride is still in the "searching" state.
        val pickup = ApiRideStopResponse(timeWindowEnd = Instant.parse("2026-12-17T09:00:00Z"))
        val ride = ApiRideResponse(id = "ride-4", state = "searching", pickup = pickup)

        // At 08:59 the window is still open, so the ride stays Unassigned. At 09:01 it has passed,
        // so the ride is Expired.
        assertEquals(RideStatus.Unassigned, RideStatusMapper.map(RideWithTime(ride, Instant.parse("2026-12-17T08:59:00Z"))))
        assertEquals(RideStatus.Expired, RideStatusMapper.map(RideWithTime(ride, Instant.parse("2026-12-17T09:01:00Z"))))
    }

    private val clock = object : ClockSource {
        // Real system time is used, and only the load feature receives this clock.
        override fun now(): Instant = Instant.now()
        override fun localNow(): LocalDateTime = LocalDateTime.now()
        override fun getZone(): ZoneId = ZoneId.systemDefault()
    }

    /**
     * Requests a token for a fixed phone number and stores it in its own preferences file. The
     * client reads the token through its lambda on each call, so it uses the token saved
     * afterwards. The cast throws if the token request fails.
     */
    private fun signIn(): CombinedApi = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val auth = UserAuthRepository(context.getSharedPreferences("ride-screen", 0))
        val api = ApiClient.create { auth.getAccessToken() }
        val token = (api.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        auth.saveToken(UserToken(deviceId = token.id, token = token.token))
        api
    }

    /**
     * Polls for up to 10 seconds. Each round advances the main looper by 20 ms and sleeps 20 ms of
     * real time so background work can progress. The final assertion re-checks the condition, so a
     * timeout fails the test.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
