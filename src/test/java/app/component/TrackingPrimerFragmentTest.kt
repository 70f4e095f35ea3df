/*
 * Signs in a user through the PIN flow and waits until the tracking primer is shown with its
 * accept button enabled and its privacy link filled. Before the user accepts, the stored user's
 * version is bumped on the server. The test then waits for analytics consent to be saved, for the
 * tracker to switch to FirebaseTrackingDestination and for the ride creation map to be shown.
 * Exactly two user PATCH requests must be counted, one failed attempt and one retry.
 */
package app.component

import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.match.FirebaseTrackingDestination
import app.map2.RideCreationFragment
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import tracking.AnalyticsComponent
import testing.BackendTest
import testing.account
import testing.enterPin
import testing.requestPin
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class TrackingPrimerFragmentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theSignInOfAUserWhoHasNotChosenAsksForTrackingAndAcceptingSavesTheFlagAfterOneRetryOnAStaleVersionAndStartsAnalytics() {
        account()
        // `apply` writes `marketing_consent` = false straight into the stored user map before the
        // app signs in.
        val user = server.state.users.values.single().apply { this["marketing_consent"] = false }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            enterPin(scenario, requestPin(scenario, rule))
            waitUntil {
                // `primer` returns null while another fragment fills the nav host, so the wait
                // keeps polling until the primer appears.
                val view = primer(scenario)?.view
                view?.findViewById<Button>(R.id.acceptButton)?.isEnabled == true &&
                    view.findViewById<TextView>(R.id.privacyPolicyLink).text.isNotEmpty()
            }
            // Bumping the version under the server state's lock makes the app's first PATCH carry
            // a stale version, which forces the single retry counted at the end.
            synchronized(server.state) { user["version"] = (user["version"] as Int) + 1 }
            scenario.onActivity { primer(scenario)!!.requireView().findViewById<Button>(R.id.acceptButton).performClick() }
            waitUntil { user["analytics_consent"] == true }
            waitUntil { AnalyticsComponent.instance.tracker.state.get() is FirebaseTrackingDestination }
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is RideCreationFragment }
            assertEquals(2, server.state.requests.count { it == "PATCH /api/passenger/user" })
        }
    }

    /**
     * Reads the nav host's fragment on the main thread through `onActivity`. It returns null when
     * the fragment there is not a TrackingPrimerFragment.
     */
    private fun primer(scenario: ActivityScenario<MainActivity>): TrackingPrimerFragment? {
        var shown: TrackingPrimerFragment? = null
        scenario.onActivity { shown = it.supportFragmentManager.findFragmentById(R.id.navHostContainer) as? TrackingPrimerFragment }
        return shown
    }
}
