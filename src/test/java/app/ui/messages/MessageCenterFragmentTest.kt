package app.ui.messages

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.BackendServer
import inbox.InboxMarketingMessages
import marketing.StreamMarketingMessagesAction.Message
import message.fragment.MessageFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MessageCenterFragmentTest {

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
    fun optingInShowsDeliveredMessagesAndTappingOneOpensIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MessageCenterFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        rule.onNodeWithText("Marketing action").performClick()
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); InboxMarketingMessages.instance.userEnabled == true }

        InboxMarketingMessages.instance.deliver(Message(id = "7", isRead = false, title = "Spring offer", body = "Half price", sentAt = 1))
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodesWithTextCount("Spring offer") == 1 }
        rule.onNodeWithText("Half price").assertExists()
        rule.onNodeWithText("Spring offer").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val shown = activity.supportFragmentManager.findFragmentById(android.R.id.content)
        assertTrue(shown is MessageFragment)
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }

    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
}
