/*
 * Opens the legal item from the main activity's navigation drawer. It then checks that the FAQ and
 * Website links each start a view intent. Each intent's URL must be the one the backend's support
 * info holds for that link.
 */
package app.ui.fragment

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import menu.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.clickText
import testing.row
import testing.settle
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class ActionListFragmentTest : BackendTest() {

    @Test
    fun theLegalItemShowsTwoLinksThatOpenTheAddressesOfTheSupportInfo() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
            // Opening without animation leaves settle only the queued work to flush.
            scenario.onActivity { it.drawerRepository.openDrawer(animate = false) }
            settle()
            scenario.onActivity { row(it, NavigationItem.LEGAL).performClick() }
            waitUntil(scenario) { activity ->
                val shown = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) as? ActionListFragment
                // The null-aware calls keep polling while the host still shows another fragment or
                // the list's view is not yet created.
                shown?.view?.let { texts(it) }.orEmpty().contains("Website")
            }
            // Each pair maps a link label to the support-info key whose value the intent must
            // carry.
            listOf("FAQ" to "faq_url", "Website" to "website_url").forEach { (label, url) ->
                scenario.onActivity { activity ->
                    clickText(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer)!!.requireView(), label)
                    // Robolectric records started activities instead of launching them, and
                    // nextStartedActivity takes the intent the click just started.
                    val opened = shadowOf(activity).nextStartedActivity
                    assertEquals(Intent.ACTION_VIEW, opened.action)
                    assertEquals(server.state.supportInfo[url], opened.dataString)
                }
            }
        }
    }
}
