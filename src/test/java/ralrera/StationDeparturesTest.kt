/*
 * Drives RalreRaViewModel against a locally started BackendServer to check which schedule
 * departures of a ride it shows, with what delay colour and platform. The steps run in a fixed
 * order: module instances are set first, then a token is requested and saved, then a ride with
 * four departures is put into server state. Only after that is the view model built and asked to
 * load. The departures stream is subscribed before loading, so the first non-empty list is
 * captured whenever it arrives.
 */
package ralrera

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import api.ApiModule
import app.api.ApiResult
import auth.LogoutSource
import backend.BackendServer
import backend.rides
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import storage.StorageModule
import theme.NotificationColors
import user.UserToken
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class StationDeparturesTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun aDepartureMoreThanFiveMinutesLateIsShownInTheDelayColour() = runBlocking {
        // ApiModule.instance must be set before StorageModule.Default is built, because it is
        // passed in as that module's first argument.
        ApiModule.instance = object : ApiModule {
            override fun application() = ApplicationProvider.getApplicationContext<Application>()
        }
        val storage = StorageModule.Default(ApiModule.instance, object : LogoutSource {
            // A logout stream that never emits, so nothing signs the user out during the test.
            override val logoutStream = Observable.never<auth.LogoutCause>()
        })
        StorageModule.instance = storage
        // Gets a token through the combined API and saves it, so the later schedule request is
        // made as this user. A non-success result fails the cast with ClassCastException.
        val token = (storage.combinedApi.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        storage.userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        // One schedule entry as the server's raw map. A null estimated time means there is no live
        // estimate.
        fun departure(line: String, planned: String, estimated: String?, type: String = "bus") = mapOf(
            "type" to type, "planned_departure" to planned, "estimated_departure" to estimated,
            "line_name" to line, "direction" to "Central Station", "station_name" to "Market Square",
        )
        server.state.rides += mutableMapOf(
            "id" to "ride-3", "user_id" to server.state.users.values.single()["id"], "state" to "accepted",
            "product_id" to "product-1", "pickup" to mapOf("time" to "2026-12-16T09:50:00Z"),
            "schedules" to listOf(
                departure("1", "2026-12-16T10:00:00Z", "2026-12-16T10:05:00Z"),
                departure("2", "2026-12-16T10:00:00Z", "2026-12-16T10:05:01Z"),
                departure("3", "2026-12-16T10:10:00Z", null),
                departure("4", "2026-12-16T10:15:00Z", null, type = "unsupported"),
            ),
        )

        val viewModel = RalreRaViewModelFactory("ride-3", "/api/passenger/rides/ride-3/schedules")
            .create(ViewModel::class.java) as RalreRaViewModel
        // replay with autoConnect keeps every non-empty list. The immediate subscribe connects it
        // before loadSchedules, so nothing emitted before blockingFirst is lost.
        val departures = viewModel.departures.filter { it.isNotEmpty() }.replay().autoConnect()
        departures.subscribe()
        viewModel.loadSchedules()

        val shown = departures.timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals(listOf("1", "2", "3"), shown.map { it.lineName })
        // Exactly five minutes late still gets the on-time colour, and one second more gets the
        // delayed colour, so the threshold is strictly over five minutes. No estimate gives no
        // colour.
        assertEquals(listOf(NotificationColors.onTime, NotificationColors.delayed, null), shown.map { it.delayColor })
        assertEquals("Market Square", shown.first().platform)
    }
}
