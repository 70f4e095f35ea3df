/*
 * Checks the SylaVo passenger options screen inside MainActivity. A passenger is added, and the
 * confirmed list must come back as a fragment result. PassengerOptionsHost replaces the nav host's
 * fragment and holds the SylaVo fragment as a child. The result listener is registered on the
 * host's child fragment manager before the child is added. The looper is moved on after each step,
 * because fragment transactions and taps post work.
 */
package sylavo

import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import options.PassengerCategory
import options.PassengerCategory.PassengerType
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ridemodels.BookingConstraints
import testing.BackendTest
import testing.waitUntil
import zalnotro.ZalnoTro
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class SylaVoFragmentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Up to three passengers of two kinds, bicycle then dog, without options or name input.
     */
    private val constraints = BookingConstraints(
        maxPassengers = 3,
        passengerTypes = listOf(PassengerCategory(PassengerType.BICYCLE), PassengerCategory(PassengerType.DOG)),
        options = emptyList(),
        nameInputEnabled = false,
    )

    @Test
    fun addedPassengersAreConfirmedBack() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val results = mutableListOf<Bundle>()
            val host = openPassengerOptions(scenario, results)
            scenario.onActivity { view(host).findViewById<android.view.View>(R.id.fab).performClick() }
            idle()
            // '>' moves the choice on from the first kind, so the passenger added is a dog, as the
            // final assertion expects.
            rule.onNodeWithText(">").performClick()
            // Several nodes can read Confirm; the last one found is tapped.
            rule.onAllNodesWithText("Confirm").onLast().performClick()
            // One row in the list shows the passenger was added before the screen is confirmed.
            waitUntil(scenario) { view(host).findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }
            scenario.onActivity {
                // The toolbar's confirm item is what sends the result.
                view(host).findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.confirm, 0)
            }
            waitUntil(scenario) { results.isNotEmpty() }
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val passengers = results.single().getSerializable("passenger-options-passengers") as List<ZalnoTro>
            assertEquals(listOf(PassengerType.DOG), passengers.map { it.passengerType.kind })
        }
    }

    /**
     * Shows the host in place of the nav host's fragment, then adds the SylaVo fragment as its
     * child with the tag "sylavo".
     */
    private fun openPassengerOptions(scenario: ActivityScenario<MainActivity>, results: MutableList<Bundle>): Fragment {
        val host = PassengerOptionsHost()
        scenario.onActivity { activity ->
            activity.supportFragmentManager.beginTransaction().replace(R.id.navHostContainer, host).commitNow()
        }
        idle()
        scenario.onActivity {
            // The listener is set before the child is added, so a result sent under this key lands
            // in results.
            host.childFragmentManager.setFragmentResultListener("passenger-options-bundle", host) { _, bundle -> results += bundle }
            host.childFragmentManager.beginTransaction()
                .add(PassengerOptionsHost.CONTAINER, SylaVoFactory.newBooking(emptyList(), constraints), "sylavo").commitNow()
        }
        idle()
        return host
    }

    /**
     * Looks the child fragment up by its tag each time, so the view comes from the current
     * instance.
     */
    private fun view(host: Fragment) = host.childFragmentManager.findFragmentByTag("sylavo")!!.requireView()

    /**
     * Moves the main looper's clock on by 200 ms, running what is due by then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
}

/** Stands for the ride-creation screen that shows the passenger options as its child. */
class PassengerOptionsHost : Fragment() {
    /**
     * The host's whole view is one FrameLayout with the CONTAINER id, and the child fragment is
     * added into it.
     */
    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, state: Bundle?) =
        android.widget.FrameLayout(inflater.context).apply { id = CONTAINER }

    companion object {
        /**
         * The one id used both for the container view and as the target of the child transaction.
         */
        const val CONTAINER = 0x7f0affff
    }
}
