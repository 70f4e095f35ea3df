/*
 * Shows AutonomousOnboardingDialog twice in a bare FragmentActivity. The first time both steps are
 * confirmed with setAsSeen, which must set the stored seen flag and dismiss the dialog. The second
 * time it is skipped, which must log only the given skip event to Firebase Analytics.
 * trackWithConsent runs first: it installs an AnalyticsComponent whose tracker is built from a
 * consenting user profile and waits until that tracker reaches its Firebase destination, so the
 * skip event really gets logged.
 */
package autonomous.onboarding

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.api.ApiClient
import app.api.ApiResult
import app.tracking.events.AnalyticsEvent
import app.user.UserProfile
import app.user.UserProfileRepository
import bootstrap.BootstrapRepository
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.google.firebase.analytics.FirebaseAnalytics
import injection.AppComponent
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tracking.AnalyticsComponent
import tracking.TrackingModule
import app.match.FirebaseTrackingDestination
import java.util.Optional
import testing.BackendTest

@RunWith(AndroidJUnit4::class)
class AutonomousOnboardingDialogTest : BackendTest() {

    /**
     * A Serializable event object that the dialog receives through newInstance. Its name is the
     * one the final assertion expects.
     */
    private object OnboardingSkipped : AnalyticsEvent("autonomous_onboarding_skipped"), java.io.Serializable

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun finishingBothStepsMarksOnboardingSeenAndSkippingLogsTheSkipEvent() {
        val firebase = FirebaseAnalytics.getInstance(ApplicationProvider.getApplicationContext())
        trackWithConsent(firebase)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Reads the preference on each call, so it reflects what the dialog wrote after it closed.
        val seen = { AppComponent.get().sharedPreferences().getBoolean("is_autonomous_onboarding_seen", false) }
        assertFalse(seen())

        AutonomousOnboardingDialog.newInstance(setAsSeen = true, skipAnalyticsEvent = OnboardingSkipped).show(activity.supportFragmentManager)
        // Runs the pending fragment transaction and first composition before any node is queried.
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithText("Please take a seat and fasten your seat belt.").assertExists()
        rule.onNodeWithText("I am seated").performClick()
        rule.onNodeWithText("The vehicle is ready to start your ride.").assertExists()
        rule.onNodeWithText("Let's go").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(seen())
        // An empty fragment list shows that the dialog dismissed itself after the last step.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())

        // This time setAsSeen is left out. The flag is already true, so this part checks only the
        // skip event.
        AutonomousOnboardingDialog.newInstance(skipAnalyticsEvent = OnboardingSkipped).show(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithText("Skip").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Setup events were cleared, so any other event logged while the dialog is shown or closed
        // would break this exact list.
        assertEquals(listOf("autonomous_onboarding_skipped"), firebase.loggedEvents.map { it.first })
    }

    private fun trackWithConsent(firebase: FirebaseAnalytics) {
        var token: String? = null
        val api = ApiClient.create { token }
        // Registers a phone number at the backend, so the calls BootstrapRepository makes are
        // authorised.
        token = runBlocking { (api.requestToken(ApiRequestTokenRequest("1701234567", "+49")) as ApiResult.Success).data.token }
        val profile = UserProfile(1, 1, "Ada", "Lovelace", null, null, analyticsConsent = true, termsAccepted = true)
        val module = TrackingModule()
        // The configuration is built from the backend bootstrap and from a profile stream that
        // emits a single profile with analyticsConsent set.
        val configuration = module.provideTrackingConfiguration(BootstrapRepository(api), object : UserProfileRepository {
            override fun getUserProfileFlow() = Observable.just(Optional.of(profile))
        })
        AnalyticsComponent.instance = object : AnalyticsComponent {
            override val trackingConfiguration = configuration
            override val tracker = module.provideConsentTracker(firebase, configuration)
        }
        // Waits up to 10 seconds for the tracker state to become a FirebaseTrackingDestination. If
        // that time runs out the loop just ends, and the event assertion later fails.
        val until = System.currentTimeMillis() + 10_000
        while (AnalyticsComponent.instance.tracker.state.get() !is FirebaseTrackingDestination && System.currentTimeMillis() < until) Thread.sleep(20)
        // Clears what was logged during setup, so only events from the dialog are counted.
        firebase.loggedEvents.clear()
    }
}
