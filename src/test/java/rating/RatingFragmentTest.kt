/*
 * Runs the whole app through MainActivity to check that rating a past ride from its screen sends
 * the stars and comment to the server. It signs in and puts a completed ride with two rating
 * criteria into server state. It then opens the ride from the past tab of booked rides, taps a
 * star bar, types a comment and submits. It finishes by waiting for the server to hold the rating
 * and for RideScreenFragment to be shown.
 */
package rating

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import backend.rides
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import testing.BackendTest
import testing.openBookedRides
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class RatingFragmentTest : BackendTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Sends a down and then an up event at the given fraction of the bar's width inside its
     * padding, halfway down its height, as a tap. The assertion below expects 0.75 to give a
     * rating of 4.
     */
    private fun RatingBar.tapAt(fraction: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
        val time = SystemClock.uptimeMillis()
        onTouchEvent(MotionEvent.obtain(time, time, action, paddingLeft + (width - paddingLeft - paddingRight) * fraction, height / 2f, 0))
    }

    @Test
    fun aFinishedRidesScreenAsksForItsRatingAndTheStarsAndCommentGivenAreSentForTheRide() {
        signIn()
        server.state.rides += mutableMapOf(
            "id" to "ride-1", "user_id" to server.state.users.values.single()["id"], "state" to "completed",
            "rating_criteria" to listOf("driver", "vehicle"), "origin" to mapOf("address" to mapOf("name" to "Old Town")),
        )

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openBookedRides(scenario, compose, "Old Town", past = true)
            compose.onNodeWithText("Old Town").performClick()
            val list = { activity: MainActivity -> activity.findViewById<RecyclerView>(R.id.rating_recycler_view) }
            // Waits for both criteria rows and for the first to be laid out, since a tap on a bar
            // of zero width would land at no star.
            waitUntil(scenario) { list(it)!!.childCount == 2 && list(it)!!.getChildAt(0).width > 0 }
            scenario.onActivity { activity ->
                (list(activity)!!.getChildAt(0) as android.view.ViewGroup).getChildAt(1).let { (it as RatingBar).tapAt(0.75f) }
                activity.findViewById<EditText>(R.id.comment_text_input).setText("Friendly driver")
                activity.findViewById<android.view.View>(R.id.rating_submit_button).performClick()
            }
            // The rating reaches the server asynchronously, so the test waits on server state
            // before it waits for the navigation.
            waitUntil { server.state.rides.single()["rating"] != null }
            waitUntil(scenario) { it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is app.di.core.RideScreenFragment }
        }
        val rating = server.state.rides.single()["rating"] as Map<*, *>
        // Only the driver rating and the comment are checked; the vehicle bar was never touched.
        assertEquals(4, rating["driver_rating"])
        assertEquals("Friendly driver", rating["comment"])
    }
}
