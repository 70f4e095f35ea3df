/*
 * Signs in, seeds the shared inbox with one unread and one read message, then drives the main
 * activity through the message center's opt-in and back to the map. It checks that both the map's
 * menu button and the drawer's message entry show their notification dots. Uncaught exceptions on
 * the test thread are collected rather than thrown, so a crash shows up as a failed assertion once
 * the activity has closed. The seeded messages are handed back to the inbox in the finally block.
 */
package app.map2

import android.view.View
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import inbox.InboxMarketingMessages
import kotlinx.coroutines.runBlocking
import marketing.StreamMarketingMessagesAction.Message
import menu.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.openFromDrawer
import testing.row
import testing.signIn
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class UnreadMarkersTest : BackendTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    /** The opt-in shows the unread message while the map's view is gone; a map that still drew its buttons then would crash the app. */
    @Test
    fun anUnreadMessageShownByTheOptInMarksTheMapsMenuButtonAndTheDrawersMessageEntry() {
        signIn()
        val inbox = InboxMarketingMessages.instance
        // Only un-1 is unread; un-2 is already read.
        val messages = listOf(Message(id = "un-1", isRead = false, title = "Spring offer", sentAt = 1), Message(id = "un-2", isRead = true, title = "Timetable", sentAt = 2))
        messages.forEach(inbox::deliver)
        val crashes = mutableListOf<Throwable>()
        // The handler is installed before launch so that an error on this thread while the map's
        // view is gone is recorded in crashes; the finally block removes it on every path.
        Thread.currentThread().setUncaughtExceptionHandler { _, error -> crashes += error }
        try {
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                openFromDrawer(scenario, NavigationItem.MESSAGE_CENTER)
                compose.waitUntil(10_000) { shown("Turn on messages") }
                compose.onNodeWithText("Turn on messages").performClick()
                // The wait requires the message to be shown and the prompt to be gone, so the
                // opt-in has gone through before going back.
                compose.waitUntil(10_000) { shown("Spring offer") && !shown("Turn on messages") }

                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                waitUntil(scenario) { activity ->
                    val map = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer) as RideCreationFragment
                    map.binding.menuButtonNotificationDot.visibility == View.VISIBLE &&
                        row(activity, NavigationItem.MESSAGE_CENTER).findViewById<View>(R.id.notificationDot).visibility == View.VISIBLE
                }
            }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
            // This runs in finally, so the inbox is given the seeded list even when launching or
            // waiting throws.
            runBlocking { inbox.execute(messages) }
        }
        // This is checked after the scenario has closed, so any recorded crash fails here with the
        // throwable shown in the message.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /**
     * Returns true when at least one node in the tree has the text; unlike onNodeWithText, it does
     * not fail on zero or several matches.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
}
