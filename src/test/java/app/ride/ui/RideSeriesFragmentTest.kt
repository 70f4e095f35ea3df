/*
 * Drives the ride series screen through the app against the in-process backend. Two rides a week
 * apart, one completed and one scheduled, are seeded together with an active series that lists
 * both. The test opens the series from the booked-rides list and opens one ride from it, then
 * comes back. It then cancels the series and expects to land on the booked-rides screen. At the
 * backend only the ride still to come must be cancelled.
 */
package app.ride.ui

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.di.core.RideScreenFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import backend.rideSeries
import backend.rides
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import menu.NavigationItem
import testing.BackendTest
import testing.row
import testing.settle
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class RideSeriesFragmentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theSeriesShowsItsRidesOpensOneAndItsCancellationCancelsTheRidesStillToComeAtTheBackend() {
        signIn()
        val userId = server.state.users.values.single()["id"]
        // Builds one stop map with a fixed position, the given address name and time.
        fun stop(name: String, time: String) = mapOf("lat" to 52.5, "lng" to 13.4, "address" to mapOf("name" to name), "time" to time)
        // Each triple gives a ride's id, its state and its day of the month: the 14th for the
        // completed ride and the 21st for the scheduled one.
        for ((id, state, day) in listOf(Triple("ride-1", "completed", "14"), Triple("ride-2", "scheduled", "21"))) {
            server.state.rides += mutableMapOf(
                "id" to id, "user_id" to userId, "state" to state, "version" to 1, "pickup" to mapOf("time" to "2026-12-${day}T08:00:00Z"),
                "origin" to stop("Market Square", "2026-12-${day}T08:00:00Z"), "destination" to stop("Harbour", "2026-12-${day}T08:20:00Z"),
            )
        }
        // The series lists both ride ids, in the order the rides were seeded.
        server.state.rideSeries += mutableMapOf("id" to "series-1", "user_id" to userId, "state" to "active", "ride_ids" to listOf("ride-1", "ride-2"))

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.drawerRepository.openDrawer(animate = false) }
            settle()
            scenario.onActivity { row(it, NavigationItem.BOOKED_RIDES).performClick() }
            await("2 rides")
            rule.onNodeWithText("2 rides").performClick()
            // Waits until the text "Done" appears on the series screen, then taps the row labelled
            // "Booked" to open that ride.
            await("Done")
            rule.onNodeWithText("2 rides").assertExists()
            rule.onNodeWithText("Booked").performClick()
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is RideScreenFragment }
            scenario.onActivity { it.onBackPressed() }
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is RideSeriesFragment }

            rule.onNodeWithText("Cancel").performClick()
            await("Cancel series")
            rule.onNodeWithText("Cancel series").performClick()
            // Confirming the series cancellation leaves the series screen and shows the
            // booked-rides list.
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is app.bookings.BookedRidesFragment }
        }
        // The completed ride keeps its state and only the scheduled ride becomes cancelled. The
        // states are listed in seeding order.
        assertEquals(listOf("completed", "cancelled"), server.state.rides.map { it["state"] })
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each time, for a node whose text matches
     * exactly.
     */
    private fun await(text: String) =
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
}
