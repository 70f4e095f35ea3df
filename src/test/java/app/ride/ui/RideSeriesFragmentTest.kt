package app.ride.ui

import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.calldriver.ui.RideFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import backend.BackendServer
import backend.rideSeries
import backend.rides
import com.dormeria.ui.screens.main.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class RideSeriesFragmentTest {

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = BackendServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theSeriesShowsItsRidesAndClosesOnceItIsCancelled() {
        signIn()
        val userId = server.state.users.values.single()["id"]
        server.state.rides += mutableMapOf("id" to "ride-1", "user_id" to userId, "state" to "completed", "pickup" to mapOf("time" to "2026-12-14T08:00:00Z"))
        server.state.rides += mutableMapOf("id" to "ride-2", "user_id" to userId, "state" to "scheduled", "pickup" to mapOf("time" to "2026-12-21T08:00:00Z"))
        server.state.rideSeries += mutableMapOf("id" to "series-1", "user_id" to userId, "state" to "active", "ride_ids" to listOf("ride-1", "ride-2"))

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.navHostContainer, RideSeriesFragment.newInstance("series-1"))
                    .addToBackStack(null)
                    .commit()
            }
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText("2 rides")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Done").assertExists()
            rule.onNodeWithText("Booked").performClick()
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is RideFragment }
            scenario.onActivity { it.onBackPressed() }
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is RideSeriesFragment }

            rule.onNodeWithText("Cancel button").performClick()
            scenario.onActivity { it.supportFragmentManager.setFragmentResult("RideSeriesCancelled", Bundle()) }
            rule.waitForIdle()
            scenario.onActivity { activity ->
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is app.map2.RideCreationFragment)
            }
        }
        assertTrue("GET /api/passenger/ride_series/series-1" in server.state.requests)
    }
}
