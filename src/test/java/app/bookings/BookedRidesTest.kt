/*
 * Integration tests run against the fake backend from BackendTest. Each test seeds
 * `server.state.rides`, signs in and either launches MainActivity or builds the list view model
 * directly. The server records each request as a "METHOD path" string, which the tests count
 * afterwards. The first test goes from the drawer to the booked rides list and then to a rebooking
 * that must store the product and open the ride creation map. The second checks the past tab, and
 * the third checks paging through BookingAdapter's refresh and retry.
 */
package app.bookings

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.rides
import com.dormeria.ui.screens.main.MainActivity
import androidx.lifecycle.ViewModel
import menu.NavigationItem
import rides.RideFilterType
import testing.BackendTest
import testing.waitUntil
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import testing.clickText
import testing.settle
import testing.signIn

@RunWith(AndroidJUnit4::class)
class BookedRidesTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun clearRides() = server.state.rides.clear()

    @Test
    fun theDrawersBookedRidesListsTheUpcomingRidesAndRebookingOneAsksTheMapForTheSameTrip() {
        signIn()
        // `signIn` leaves exactly one user, and `single()` throws if there are more.
        val userId = server.state.users.values.single()["id"]
        // Builds a stop map with a name, latitude and time. The longitude is fixed at 13.4.
        fun stop(name: String, lat: Double, time: String) = mapOf("lat" to lat, "lng" to 13.4, "address" to mapOf("name" to name), "time" to time)
        // An accepted upcoming ride and a completed past one: only the first may appear in the
        // default list.
        server.state.rides += mutableMapOf(
            "id" to "ride-1", "user_id" to userId, "state" to "accepted", "product_id" to "product-1",
            "origin" to stop("Market Square", 52.5, "2026-12-20T09:00:00Z"), "destination" to stop("Central Station", 52.6, "2026-12-20T09:20:00Z"),
        )
        server.state.rides += mutableMapOf(
            "id" to "ride-0", "user_id" to userId, "state" to "completed", "product_id" to "product-1",
            "origin" to stop("Old Town", 52.4, "2026-12-01T09:00:00Z"), "destination" to stop("Harbour", 52.3, "2026-12-01T09:20:00Z"),
        )

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { it.drawerRepository.openDrawer(animate = false) }
            settle()
            scenario.onActivity { activity ->
                val list = activity.binding.navigationView.binding.recyclerView
                (0 until list.childCount).map { list.getChildAt(it) }
                    .single { list.getChildAdapterPosition(it) == NavigationItem.BOOKED_RIDES.ordinal }.performClick()
            }
            // Each poll idles the main looper, because otherwise posted work would not run while
            // the rule waits.
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText("Market Square")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Central Station").assertExists()
            rule.onNodeWithText("Old Town").assertDoesNotExist()
            assertTrue(server.state.requests.any { it.startsWith("GET /api/passenger/rides") })

            val noText = SemanticsMatcher("has no text") { it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() }
            // Clicks the only clickable node with no text inside the Market Square row, which
            // opens the ride's dialog.
            rule.onNode(hasClickAction().and(noText).and(hasAnyAncestor(hasText("Market Square")))).performClick()
            settle()
            val sheet = ShadowDialog.getLatestDialog()
            assertTrue(sheet.isShowing)
            clickText(sheet.window!!.decorView, "Rebook")
            settle()
            val preferences = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("app", Context.MODE_PRIVATE)
            // Rebooking ends with `selected_product_id` written to the "app" preferences. The wait
            // idles the looper on each poll for up to 20 seconds.
            rule.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); preferences.getString("selected_product_id", null) != null }
            assertEquals("product-1", preferences.getString("selected_product_id", null))
            testing.waitUntil(scenario) { it.supportFragmentManager.findFragmentById(app.R.id.navHostContainer) is app.map2.RideCreationFragment }
        }
    }

    @Test
    fun thePastRidesTabListsTheFinishedRides() {
        signIn()
        val userId = server.state.users.values.single()["id"]
        // Minimal rides with only a state and an origin name. The past tab must list the completed
        // one and leave out the scheduled one.
        server.state.rides += mutableMapOf("id" to "ride-1", "user_id" to userId, "state" to "scheduled", "origin" to mapOf("address" to mapOf("name" to "Market Square")))
        server.state.rides += mutableMapOf("id" to "ride-0", "user_id" to userId, "state" to "completed", "origin" to mapOf("address" to mapOf("name" to "Old Town")))

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            testing.openBookedRides(scenario, rule, "Old Town", past = true)
            rule.onNodeWithText("Market Square").assertDoesNotExist()
        }
    }

    @Test
    fun theListsEndLoadsTheNextPageUntilTheLastAndARefreshStartsOverFromTheFirst() {
        signIn()
        val userId = server.state.users.values.single()["id"]
        // Twelve active rides, so with the first load showing 10 rows the list spans two pages: 10
        // rows and then 2.
        repeat(12) { server.state.rides += mutableMapOf("id" to "page-$it", "user_id" to userId, "state" to "accepted", "product_id" to "product-1") }
        val viewModel = StateInputs(RideFilterType.ACTIVE).create(ViewModel::class.java) as BookingAdapter
        val rows = AtomicInteger()
        // `rows` always holds the size of the latest emitted list. The subscription is handed to
        // the view model's lifecycle container.
        viewModel.lifecycle().add(viewModel.bookings.subscribe { rows.set(it.size) })
        // Counts only requests whose text is exactly this path, so a request with a query string
        // would not be counted.
        val listRequests = { server.state.requests.count { it == "GET /api/passenger/rides" } }
        val before = listRequests()

        // Refresh shows 10 rows, retry adds the last 2, a second retry at the end changes nothing,
        // and refresh goes back to the first 10. This makes three exactly matching list requests
        // across the four calls.
        viewModel.refresh()
        waitUntil { rows.get() == 10 }
        viewModel.retry()
        waitUntil { rows.get() == 12 }
        viewModel.retry()
        viewModel.refresh()
        waitUntil { rows.get() == 10 }
        assertEquals(before + 3, listRequests())
    }
}
