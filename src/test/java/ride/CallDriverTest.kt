/*
 * Goes from the drawer's booked rides to an approaching ride's vehicle sheet in MainActivity. It
 * checks that confirming a call there makes the server record exactly one phone call for the ride.
 * Each wait idles the main looper while polling Compose nodes, because taps and navigation post
 * work that has to run before the next node appears.
 */
package ride

import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.rides
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import testing.BackendTest
import testing.openBookedRides
import testing.signIn

@RunWith(AndroidJUnit4::class)
class CallDriverTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Idles the main looper on every poll so posted work runs, and waits up to 30 seconds for a
     * node with exactly this text.
     */
    private fun waitForText(text: String) = rule.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idle()
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun confirmingTheCallOnTheBookedRidesVehicleSheetAsksTheBackendToConnectTheDriver() {
        signIn()
        // An approaching ride with an origin address and a vehicle; the origin name is what its
        // row in booked rides shows.
        server.state.rides += mutableMapOf(
            "id" to "ride-7", "user_id" to server.state.users.values.single()["id"], "state" to "approaching", "product_id" to "product-1",
            "origin" to mapOf("lat" to 52.5, "lng" to 13.4, "address" to mapOf("name" to "Market Square"), "time" to "2026-12-20T09:00:00Z"),
            "vehicle" to mapOf("nickname" to "Shuttle 7", "manufacturer" to "Make", "license_plate" to "B-DR 7"),
        )

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openBookedRides(scenario, rule, "Market Square")
            rule.onNodeWithText("Market Square").performClick()
            // The vehicle line joins nickname, manufacturer and plate with middle dots. Tapping it
            // opens the sheet, which is recognised by a node reading only the nickname.
            waitForText("Shuttle 7 · Make · B-DR 7")
            rule.onNodeWithText("Shuttle 7 · Make · B-DR 7").performClick()
            waitForText("Shuttle 7")

            // The node described as Call driver opens a confirmation; hasClickAction then picks
            // the clickable node with that text over any plain text with the same words.
            rule.onNodeWithContentDescription("Call driver").performClick()
            waitForText("Call driver")
            rule.onNode(hasText("Call driver").and(hasClickAction())).performClick()
            waitForText("Call requested")
        }
        // Exactly one entry in phone_calls means the confirmation sent one call request.
        assertEquals(1, (server.state.rides.single()["phone_calls"] as List<*>).size)
    }
}
