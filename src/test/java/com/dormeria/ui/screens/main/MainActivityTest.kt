/*
 * Tests the main activity's drawer and session handling against the local backend. It checks which
 * drawer entries the product's features show and that one entry navigates, that logout asks first
 * and only then ends the server session, that a session the backend no longer knows leads to a
 * logged-out message, and that back closes the drawer before it leaves a screen. Each test waits
 * for the drawer header title, a sign that the profile has loaded, then opens the drawer without
 * animation and settles. Dialog buttons come from Robolectric's latest dialog, and visibility is
 * read from the drawer adapter's view types.
 */
package com.dormeria.ui.screens.main

import android.content.DialogInterface
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import app.R
import destinations.ReferralsDestination
import org.robolectric.shadows.ShadowDialog
import referrals.ReferralsFragment
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import menu.NavigationItem
import org.junit.Assert.assertEquals
import app.pages.EditPhoneNumberFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import testing.row
import testing.settle
import testing.signIn
import testing.texts
import testing.waitUntil
import testing.BackendTest

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class MainActivityTest : BackendTest() {


    @Test
    fun drawerShowsTheUserAndTheEntriesOfTheProductAndAnEntryNavigates() {
        // Sets the features of the first product: payment and referrals turned on, promos and
        // my_tickets turned off. These are checked below.
        server.state.products[0]["features"] = mutableMapOf(
            "payment" to true, "promos" to false, "referrals" to true, "support" to true,
            "my_tickets" to false, "message_center" to true,
        )
        signIn()

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
            scenario.onActivity { activity ->
                val drawer = activity.binding.navigationView.binding
                assertEquals("Ada Lovelace", drawer.navDrawerHeader.titleTextView.text.toString())
                // The subtitle shows the phone number signIn registered.
                assertEquals("1701234567", drawer.navDrawerHeader.subtitleTextView.text.toString())
                activity.drawerRepository.openDrawer(animate = false)
            }
            settle()
            scenario.onActivity { activity ->
                assertTrue(activity.binding.drawerLayout.isDrawerOpen(activity.binding.navigationView))
                assertTrue(shown(activity, NavigationItem.PAYMENT))
                assertTrue(shown(activity, NavigationItem.REFERRALS))
                assertFalse(shown(activity, NavigationItem.PROMOS))
                assertFalse(shown(activity, NavigationItem.PUBLIC_TRANSPORT_MY_TICKETS))
                // Hidden entries remain in the list, so a height above zero shows that the
                // Referrals row is really laid out.
                assertTrue(row(activity, NavigationItem.REFERRALS).height > 0)
                row(activity, NavigationItem.REFERRALS).performClick()
            }
            settle()
            scenario.onActivity { activity ->
                assertFalse(activity.binding.drawerLayout.isDrawerOpen(activity.binding.navigationView))
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is ReferralsFragment)
            }
        }
    }

    @Test
    fun logoutAsksFirstThenEndsTheSessionAtTheBackend() {
        // signIn returns the session token the server keeps in its sessions.
        val token = signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
            scenario.onActivity { it.drawerRepository.openDrawer(animate = false) }
            settle()
            scenario.onActivity { it.binding.navigationView.binding.logoutButton.performClick() }
            idle()
            // The negative answer must leave the session in place on the server.
            dialogButton(DialogInterface.BUTTON_NEGATIVE, "Do you want to log out?").performClick()
            idle()
            assertTrue(token in server.state.sessions)
            scenario.onActivity { it.binding.navigationView.binding.logoutButton.performClick() }
            idle()
            dialogButton(DialogInterface.BUTTON_POSITIVE, "Do you want to log out?").performClick()
            // A confirmed logout must remove the session, show the phone number screen and close
            // the drawer, all in the same check.
            waitUntil(scenario) {
                token !in server.state.sessions && it.supportFragmentManager.findFragmentById(R.id.navHostContainer) is EditPhoneNumberFragment &&
                    !it.binding.drawerLayout.isDrawerOpen(it.binding.navigationView)
            }
        }
    }

    @Test
    fun aSessionTheBackendEndedElsewhereLogsTheUserOutWithAMessage() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitUntil(scenario) { it.binding.navigationView.binding.navDrawerHeader.titleTextView.text.isNotEmpty() }
            // Clearing the server's sessions makes it reject the app's token from now on, so the
            // logout request meets a session that was already ended.
            server.state.sessions.clear()
            scenario.onActivity { it.binding.navigationView.binding.logoutButton.performClick() }
            idle()
            dialogButton(DialogInterface.BUTTON_POSITIVE, "Do you want to log out?").performClick()
            waitUntil(scenario) { texts(it.window.decorView).contains("You have been logged out.") }
        }
    }

    @Test
    fun backClosesTheDrawerFirstThenTheScreen() {
        signIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.navigator().navigate(ReferralsDestination)
                activity.drawerRepository.openDrawer(animate = false)
            }
            settle()
            scenario.onActivity { activity ->
                assertTrue(activity.binding.drawerLayout.isDrawerOpen(activity.binding.navigationView))
                // The first back press only closes the drawer. close() returning false confirms
                // that the drawer was already shut.
                activity.onBackPressed()
                settle()
                assertFalse(activity.drawerRepository.close())
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is ReferralsFragment)
                // The second back press leaves Referrals and goes back to the ride creation
                // screen.
                activity.onBackPressed()
                settle()
                assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) is app.map2.RideCreationFragment)
            }
        }
    }

    /**
     * Fails unless the latest dialog is showing and contains the message, so the button clicked
     * always belongs to the expected dialog.
     */
    private fun dialogButton(which: Int, message: String): Button {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains(message))
        return dialog.getButton(which)
    }

    /** Hidden entries stay in the list with a view type of their own. */
    private fun shown(activity: MainActivity, item: NavigationItem): Boolean {
        // Takes list positions to follow enum ordinal order. An entry counts as shown when its
        // view type equals that of ACCOUNT, which serves as the visible reference.
        val adapter = activity.binding.navigationView.binding.recyclerView.adapter!!
        return adapter.getItemViewType(item.ordinal) == adapter.getItemViewType(NavigationItem.ACCOUNT.ordinal)
    }

    /** Bounded, as a shown dialog may animate without end. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}
