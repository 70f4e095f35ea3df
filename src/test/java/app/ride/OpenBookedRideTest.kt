/*
 * Opens a booked ride from the booked-rides list and checks what its ride screen shows. Each test
 * seeds one ride in the "approaching" state for the single user, signs in and launches the main
 * activity. It then uses `openBookedRides` to reach the list and wait for the ride's origin name,
 * and taps that row. The first test checks the driver, price, destination and vehicle line, and
 * that the app fetched that ride by id. The second checks that a final price of zero is labelled
 * "Not charged" even though the quoted price is not zero.
 */
package app.ride

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.di.core.RideScreenFragment
import androidx.compose.ui.test.SemanticsMatcher
import backend.rides
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import testing.BackendTest
import testing.openBookedRides
import testing.signIn

@RunWith(AndroidJUnit4::class)
class OpenBookedRideTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun tappingABookedRideOpensItsScreenWithItsStatusDriverVehicleAndPrice() {
        signIn()
        // `single()` throws unless exactly one user exists, which `signIn` is relied on to ensure.
        // The fare amount of 450 is later expected to appear as "4.50", so amounts are given in
        // hundredths of the currency.
        server.state.rides += mutableMapOf(
            "id" to "ride-8", "user_id" to server.state.users.values.single()["id"], "state" to "approaching", "product_id" to "product-1",
            "origin" to mapOf("lat" to 52.5, "lng" to 13.4, "address" to mapOf("name" to "Market Square"), "time" to "2026-12-20T09:00:00Z"),
            "destination" to mapOf("lat" to 52.6, "lng" to 13.4, "address" to mapOf("name" to "Central Station"), "time" to "2026-12-20T09:20:00Z"),
            "vehicle" to mapOf("nickname" to "Shuttle 8", "manufacturer" to "Make", "license_plate" to "B-DR 8"),
            "driver" to mapOf("first_name" to "Max"),
            "fare" to mapOf("price" to mapOf("amount" to 450, "currency" to "EUR"), "priceType" to "FIXED"),
        )

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openBookedRides(scenario, rule, "Market Square")
            rule.onNodeWithText("Market Square").performClick()

            // The ride screen loads asynchronously, so the status text is awaited before any node
            // is asserted.
            await(hasText("The vehicle is on its way"))
            scenario.onActivity { assertTrue(it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is RideScreenFragment) }
            rule.onNodeWithText("Your driver: Max").assertExists()
            rule.onNodeWithText("4.50", substring = true).assertExists()
            rule.onNodeWithText("Central Station").assertExists()
            // The vehicle line joins nickname, manufacturer and licence plate with " · ".
            rule.onNodeWithText("Shuttle 8 · Make · B-DR 8").assertExists()
            // `requests` logs each call as its method and path, so this proves the screen loaded
            // the ride by its id.
            assertTrue("GET /api/passenger/rides/ride-8" in server.state.requests)
        }
    }

    @Test
    fun aRideWhoseFinalPriceIsZeroIsShownAsNotCharged() {
        signIn()
        // This ride has no vehicle or driver. Its `finalPrice` amount is 0 while the quoted price
        // is 450.
        server.state.rides += mutableMapOf(
            "id" to "ride-9", "user_id" to server.state.users.values.single()["id"], "state" to "approaching", "product_id" to "product-1",
            "origin" to mapOf("lat" to 52.5, "lng" to 13.4, "address" to mapOf("name" to "Harbour Gate"), "time" to "2026-12-20T09:00:00Z"),
            "destination" to mapOf("lat" to 52.6, "lng" to 13.4, "address" to mapOf("name" to "Central Station"), "time" to "2026-12-20T09:20:00Z"),
            "fare" to mapOf(
                "price" to mapOf("amount" to 450, "currency" to "EUR"),
                "finalPrice" to mapOf("amount" to 0, "currency" to "EUR"), "priceType" to "FIXED",
            ),
        )

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openBookedRides(scenario, rule, "Harbour Gate")
            rule.onNodeWithText("Harbour Gate").performClick()

            await(hasText("The vehicle is on its way"))
            await(hasText("Not charged"))
        }
    }

    /**
     * Polls for up to 30 seconds, idling the main looper before each check, until at least one
     * node matches.
     */
    private fun await(matcher: SemanticsMatcher) =
        rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
}
