/*
 * Walks the ride screen through the main activity against the test backend. It covers opening the
 * screen from a booked ride row's options, a stop's station details, a finished ride's receipt,
 * share and support actions, and cancellation with the product's statements. Each test starts with
 * no rides, seeds its own ride for the signed-in user, and mixes Compose node waits with view and
 * dialog lookups. The await helper idles the main looper in each poll so queued UI work runs while
 * it waits up to 30 seconds.
 */
package app.di.core

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.bookings.BookedRidesFragment
import backend.rides
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import testing.BackendTest
import testing.clickText
import testing.openBookedRides
import testing.settle
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class RideScreenTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Cleared before each test so each test sees only the ride it seeds.
     */
    @Before
    fun clearRides() = server.state.rides.clear()

    /**
     * A ride of the single signed-in user from Market Square to Harbour at version 3; extra pairs
     * add or replace fields.
     */
    private fun ride(id: String, state: String, vararg more: Pair<String, Any?>) = mutableMapOf(
        "id" to id, "user_id" to server.state.users.values.single()["id"], "state" to state, "product_id" to "product-1", "version" to 3,
        "origin" to mapOf("lat" to 52.5, "lng" to 13.4, "address" to mapOf("name" to "Market Square"), "time" to "2026-12-20T09:00:00Z"),
        "destination" to mapOf("lat" to 52.6, "lng" to 13.4, "address" to mapOf("name" to "Harbour"), "time" to "2026-12-20T09:20:00Z"),
    ).apply { putAll(more) }

    private fun openRide(scenario: ActivityScenario<MainActivity>) {
        openBookedRides(scenario, rule, "Market Square")
        rule.onNodeWithText("Market Square").performClick()
        waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is RideScreenFragment }
    }

    private fun await(matcher: SemanticsMatcher) =
        rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    private fun snackbarTexts(activity: MainActivity) = texts(activity.window.decorView)

    @Test
    fun theRowsRideDetailsOptionOpensTheRidesScreen() {
        signIn()
        server.state.rides += ride("ride-6", "scheduled")

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openBookedRides(scenario, rule, "Market Square")
            // The options button is the clickable node without text inside the Market Square row,
            // which tells it apart from the row itself.
            val noText = SemanticsMatcher("has no text") { it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() }
            rule.onNode(hasClickAction().and(noText).and(hasAnyAncestor(hasText("Market Square")))).performClick()
            settle()
            // The options open as a dialog, and Ride details is picked from it.
            clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Ride details")
            await(hasText("Looking for a vehicle"))
            scenario.onActivity { assertTrue(it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is RideScreenFragment) }
        }
    }

    @Test
    fun aStationTheRideStopsAtOpensItsDetails() {
        signIn()
        val station = mapOf("id" to "st-1", "lat" to 52.5, "lng" to 13.4, "name" to "Fountain Stop", "description" to "By the fountain")
        // A DRT hop whose origin is the Fountain Stop station.
        val hop = mapOf("type" to "drt", "origin" to mapOf("latitude" to 52.5, "longitude" to 13.4, "station" to station))
        server.state.rides += ride("ride-7", "accepted", "offered_solutions" to listOf(mapOf("id" to "s1", "hops" to listOf(hop))))

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openRide(scenario)
            await(hasText("Fountain Stop"))
            rule.onNodeWithText("Fountain Stop").performClick()
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is ride.stations.details.StationDetailsFragment }
            waitUntil(scenario) { activity -> "By the fountain" in texts(activity.window.decorView) }
        }
    }

    @Test
    fun aFinishedRidesReceiptShareAndSupportOpenTheirs() {
        signIn()
        server.state.rides += ride("ride-9", "completed")

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openBookedRides(scenario, rule, "Market Square", past = true)
            rule.onNodeWithText("Market Square").performClick()
            await(hasText("Completed"))
            /** The intent that the next chooser the screen starts offers. */
            fun chosen(): Intent {
                var started: Intent? = null
                waitUntil(scenario) { activity -> shadowOf(activity).nextStartedActivity?.also { started = it } != null }
                // The chooser wraps the offered intent in EXTRA_INTENT.
                return started!!.getParcelableExtra(Intent.EXTRA_INTENT)!!
            }
            rule.onNodeWithText("Receipt").performScrollTo().performClick()
            // The receipt action opens the backend's receipt URL for this ride.
            assertEquals("${server.baseUrl}api/passenger/rides/ride-9/receipt", chosen().data.toString())
            rule.onNodeWithText("Share ride").performScrollTo().performClick()
            assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT)!!.contains("Market Square → Harbour"))
            rule.onNodeWithText("Support").performScrollTo().performClick()
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is app.contact.ContactActionsFragment }
        }
    }

    @Test
    fun cancellingTheRideShowsTheProductsStatementsAndARefusedCancellationIsToldUntilItIsCancelledAtTheBackend() {
        signIn()
        // Enables cancellation statements on the first product, with one statement to show.
        server.state.products[0]["ride_cancellation"] = mapOf("statements_enabled" to true)
        server.state.products[0]["cancellation_statements"] = listOf(mapOf("title" to "Late cancellation", "description" to "The driver is already on the way."))
        // The same map the backend holds, so the test can change its version and read its state as
        // the backend sees them.
        val ride = ride("ride-5", "accepted").also { server.state.rides += it }

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openRide(scenario)
            await(hasText("Cancel ride"))
            // The ride changed at the backend after the screen loaded it: the cancellation is refused and the refusal told.
            ride["version"] = 4
            rule.onNodeWithText("Cancel ride").performClick()
            // Waits, without the scenario, for the statements dialog to be showing.
            waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            val statements = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(texts(statements.window!!.decorView).any { "Late cancellation" in it && "already on the way" in it })
            // Confirming the statements sends the cancel, which the version mismatch refuses.
            statements.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitUntil(scenario) { activity -> "The ride has changed in the meantime" in snackbarTexts(activity) }
            assertEquals("accepted", ride["state"])

            // With version 3 restored, the retry from the snackbar can go through.
            ride["version"] = 3
            scenario.onActivity { clickText(it.window.decorView, "Retry") }
            // A new dialog, not the earlier statements one, must be showing before it is
            // confirmed.
            waitUntil { ShadowDialog.getLatestDialog() != statements && (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // After cancelling, the app returns to booked rides and the backend holds the ride as
            // cancelled.
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is BookedRidesFragment }
            assertEquals("cancelled", ride["state"])
            waitUntil(scenario) { activity -> "Your ride is cancelled." in snackbarTexts(activity) }
        }
    }
}
