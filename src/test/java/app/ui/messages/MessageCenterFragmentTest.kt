/*
 * Walks the message center through opting in from the drawer, receiving messages, selecting two of
 * them, deleting them and opening the last one. Messages are pushed straight into the inbox
 * singleton. The test checks the screen and then the inbox's own state. The opt-in is checked as
 * marketing consent stored on the backend user.
 */
package app.ui.messages

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import com.dormeria.ui.screens.main.MainActivity
import inbox.InboxMarketingMessages
import marketing.StreamMarketingMessagesAction.Message
import menu.NavigationItem
import message.fragment.MessageFragment
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.BackendTest
import testing.openFromDrawer
import testing.signIn
import testing.texts
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class MessageCenterFragmentTest : BackendTest() {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun optingInFromTheDrawerListsMessagesThatAreSelectedDeletedAndOpened() {
        signIn()
        val inbox = InboxMarketingMessages.instance
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openFromDrawer(scenario, NavigationItem.MESSAGE_CENTER)
            compose.waitUntil(10_000) { shown("Turn on messages") }
            compose.onNodeWithText("Turn on messages").performClick()
            // The opt-in click must store marketing consent on the backend user; the screen then
            // shows the empty inbox instead of the prompt.
            waitUntil { server.state.users.values.single()["marketing_consent"] == true }
            compose.waitUntil(10_000) { shown("No messages yet") && !shown("Turn on messages") }

            // Each delivery goes into the shared inbox instance, and the ids are what the later
            // lookups use.
            inbox.deliver(Message(id = "mc-1", isRead = false, title = "Autumn sale", body = "Two for one", sentAt = 1))
            inbox.deliver(Message(id = "mc-2", isRead = false, title = "Night line", body = "Runs until 2 am", sentAt = 2))
            inbox.deliver(Message(id = "mc-3", isRead = false, title = "New stops", body = "Two more stops", sentAt = 3))
            compose.waitUntil(10_000) { shown("Autumn sale") && shown("Night line") && shown("New stops") }
            // A long press starts selection, so the plain click that follows adds a second message
            // to the selection rather than opening it.
            compose.onNodeWithText("Autumn sale").performTouchInput { longClick() }
            compose.onNodeWithText("Night line").performClick()
            // The count of 2 shows once both messages are selected.
            compose.waitUntil(10_000) { shown("2") }
            compose.onNodeWithContentDescription("Delete selected messages").performClick()
            // The "Messages" title showing again is taken as the end of selection once the two
            // messages are gone.
            compose.waitUntil(10_000) { !shown("Autumn sale") && !shown("Night line") && shown("Messages") }
            // Deleting removes the messages from the inbox itself, not only from the list.
            assertNull(inbox.message("mc-1"))
            assertNull(inbox.message("mc-2"))

            // With no selection active, a click opens the message.
            compose.onNodeWithText("New stops").performClick()
            waitUntil(scenario) { activity ->
                val shown = activity.supportFragmentManager.findFragmentById(R.id.navHostContainer)
                shown is MessageFragment && "Two more stops" in texts(shown.requireView())
            }
            // Opening the message marks it read in the inbox.
            assertTrue(inbox.message("mc-3")!!.isRead)
        }
    }

    /**
     * True when at least one semantics node currently has this text.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
}
