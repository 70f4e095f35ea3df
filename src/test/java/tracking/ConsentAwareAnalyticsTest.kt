/*
 * Drives the consent-gated tracker against the in-memory backend. A server token lets the
 * bootstrap repository fetch its flags, and a subject of user profiles supplies consent. The
 * module builds a configuration and a tracker from both. The test toggles consent and the backend
 * tracking flag in turn, waits for the tracker state after each change, and checks what reached
 * Firebase and what was warned about.
 */
package tracking

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.api.ApiResult
import app.match.FirebaseTrackingDestination
import app.tracking.events.AnalyticsEvent
import app.user.UserProfile
import app.user.UserProfileRepository
import backend.BackendServer
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.runBlocking
import logging.LogLevel
import logging.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Optional
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentAwareAnalyticsTest {

    private object RideBooked : AnalyticsEvent("ride_booked")
    /**
     * The test expects this name to be refused: it never reaches Firebase and leaves a skip
     * warning.
     */
    private object Reserved : AnalyticsEvent("ga_ride_booked")

    /**
     * Started per test instance and stopped in stopServer; starting sets the base URL property, so
     * the ApiClient built later talks to this server.
     */
    private val server = BackendServer.start()
    /**
     * Starts empty, so until the first profile is pushed no consent is known.
     */
    private val profiles = BehaviorSubject.createDefault(Optional.empty<UserProfile>())
    private val firebase = FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext<Context>())
    private val warnings = mutableListOf<String?>()

    @After
    fun stopServer() = server.stop()

    @Test
    fun eventsReachFirebaseOnlyWithBootstrapFlagAndConsentAndInvalidOnesAreDropped() {
        /**
         * The Firebase instance can outlive one test, so earlier events are cleared before the
         * list and size checks below.
         */
        firebase.loggedEvents.clear()
        Logger.install(WarningRecorder(warnings))
        var token: String? = null
        /**
         * The lambda reads the variable on each request, so the token request goes out without one
         * and every later call carries the token assigned below.
         */
        val api = ApiClient.create { token }
        token = runBlocking { (api.requestToken(ApiRequestTokenRequest("1701234567", "+49")) as ApiResult.Success).data.token }
        val module = TrackingModule()
        val configuration = module.provideTrackingConfiguration(BootstrapRepository(api), UserProfiles(profiles))
        /**
         * Replaces the shared component so logEvent and awaitState use this tracker.
         */
        AnalyticsComponent.instance = object : AnalyticsComponent {
            override val trackingConfiguration = configuration
            override val tracker = module.provideConsentTracker(firebase, configuration)
        }

        /**
         * Logged before any profile exists; the list checked below holds a single ride_booked, so
         * this call must not have reached Firebase.
         */
        logEvent(RideBooked)
        profiles.onNext(Optional.of(profile(consent = true)))
        awaitState { it is FirebaseTrackingDestination }
        logEvent(RideBooked)
        logEvent(Reserved)
        assertEquals(listOf("ride_booked"), firebase.loggedEvents.map { it.first })
        assertTrue(warnings.toString(), "Skipping invalid Tracking Event: ga_ride_booked" in warnings)

        profiles.onNext(Optional.of(profile(consent = false)))
        awaitState { it !is FirebaseTrackingDestination }
        logEvent(RideBooked)
        assertEquals(1, firebase.loggedEvents.size)

        /**
         * With consent restored but the backend flag off, the first observed state must be
         * Inactive; the timeout turns a silent stream into a failure after 10 seconds.
         */
        server.state.trackingEnabled = false
        profiles.onNext(Optional.of(profile(consent = true)))
        assertEquals(TrackingState.Inactive, configuration.observeTrackingState().timeout(10, TimeUnit.SECONDS).blockingFirst())
    }

    /**
     * Polls every 20 ms for up to 10 s, then asserts once more so a state that never arrives fails
     * the test.
     */
    private fun awaitState(done: (Any) -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done(AnalyticsComponent.instance.tracker.state.get()) && System.currentTimeMillis() < until) Thread.sleep(20)
        assertTrue(done(AnalyticsComponent.instance.tracker.state.get()))
    }

    private fun profile(consent: Boolean) = UserProfile(
        id = 1, version = 1, firstName = "Ada", lastName = "Lovelace", email = null, phoneNumber = null,
        analyticsConsent = consent, termsAccepted = true,
    )

    private class UserProfiles(private val profiles: BehaviorSubject<Optional<UserProfile>>) : UserProfileRepository {
        override fun getUserProfileFlow() = profiles
    }

    private class WarningRecorder(private val warnings: MutableList<String?>) : Logger.Backend {
        override fun init() = Unit
        override fun release() = Unit
        /**
         * Only WARN counts as loggable, and warn appends the message, null included, to the list
         * the test reads.
         */
        override fun isLoggable(severity: LogLevel) = severity == LogLevel.WARN
        override fun debug(tag: String, message: String) = Unit
        override fun info(tag: String, message: String) = Unit
        override fun warn(tag: String, message: String?, throwable: Throwable?) { warnings += message }
        override fun error(tag: String, message: String?, throwable: Throwable?) = Unit
    }
}
