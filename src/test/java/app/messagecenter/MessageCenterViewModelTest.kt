/*
 * Builds MessageCenterViewModel around a fresh InboxMarketingMessages with stubbed collaborators.
 * The message stream is gated by the optedIn flag, and the opt-in action forwards to the inbox and
 * then flips that flag. The test steps through the opt-in prompt, the delivery of two unread
 * messages, long-click selection and deselection, and swipe dismissal. After each step it polls
 * the view model's state with await until the expected state appears.
 */
package app.messagecenter

import android.app.Application
import android.os.Looper
import app.coroutine.SuspendAction
import app.coroutine.SuspendTask
import app.di2.DeliveryLayer
import androidx.test.core.app.ApplicationProvider
import inbox.InboxMarketingMessages
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import marketing.SetMarketingForUserAction
import marketing.StreamMarketingMessagesAction
import marketing.StreamMarketingMessagesAction.InboxState
import marketing.StreamMarketingMessagesAction.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageCenterViewModelTest {

    @Test
    fun optInPromptThenUnreadMessagesThatAreSelectedAndSwipedAway() {
        val inbox = InboxMarketingMessages()
        val clock = DeliveryLayer().clockSource()
        // optedIn starts false, so the stream first emits Loaded.Empty; once it turns true,
        // flatMapLatest drops that flow and switches to inbox.messages().
        val optedIn = MutableStateFlow(false)
        val viewModel = MessageCenterViewModel(
            streamMarketingMessagesAction = object : StreamMarketingMessagesAction {
                override fun messages() = optedIn.flatMapLatest { if (it) inbox.messages() else flowOf(InboxState.Loaded.Empty) }
            },
            shouldDemonstrateSlideMessageAction = object : SuspendTask {
                override suspend fun execute(): Any? = true
            },
            registerDemonstratedSlideMessageAction = object : SuspendAction {
                override suspend fun execute(): Any? = Unit
            },
            deleteMarketingMessagesAction = inbox,
            setMarketingForUserAction = object : SetMarketingForUserAction {
                // The inbox call runs first and its result is returned unchanged; only then is the
                // flag set, which switches the stream to the inbox.
                override suspend fun execute(enabled: Boolean) = inbox.execute(enabled).also { optedIn.value = enabled }
            },
            timeProvider = clock,
            timeFormatter = DeliveryLayer().dateFormatter(clock, ApplicationProvider.getApplicationContext(), Locale.GERMANY),
        )

        // Before opt-in, the state is expected to be LoadingViewState with checked set to true.
        val prompt = await(viewModel) { it is FeedbackState.LoadingViewState } as FeedbackState.LoadingViewState
        assertTrue(prompt.checked)
        viewModel.onEvent(MessageCenterEvent.ShowEvent)
        // After ShowEvent, the inbox is expected to report the user as enabled, which also means
        // optedIn is now true.
        await(viewModel) { inbox.userEnabled == true }

        inbox.deliver(Message(id = "1", isRead = false, title = "Spring offer", body = "Half price", sentAt = 1))
        inbox.deliver(Message(id = "2", isRead = false, title = "New stops", body = "Two more stops", sentAt = 2))
        val content = await(viewModel) { it.items.size == 2 }
        // Message 2, with sentAt 2, is expected ahead of message 1 with sentAt 1, so the list is
        // newest first.
        assertEquals(listOf("New stops", "Spring offer"), content.items.map { it.title })
        assertTrue(content.items.none { it.isRead })

        // A long click on message 1 enters selection mode with it selected; clicking that same
        // item again clears the only selection, and that is expected to leave selection mode.
        viewModel.onEvent(content.items.first { it.id == "1" }.longClickEvent)
        await(viewModel) { state -> state.isSelectionMode && state.items.single { it.id == "1" }.isSelected }
        // The event is read from the current state's item, not from the earlier content snapshot.
        viewModel.onEvent(viewModel.state.value.items.first { it.id == "1" }.selectionClickEvent)
        await(viewModel) { state -> !state.isSelectionMode }

        viewModel.onEvent(viewModel.state.value.items.first { it.id == "2" }.dismissEvent)
        // The dismissed message stays in items but becomes invisible, so only 1 remains visible.
        val afterSwipe = await(viewModel) { state -> !state.items.single { it.id == "2" }.isVisible }
        assertEquals(listOf("1"), afterSwipe.items.filter { it.isVisible }.map { it.id })
    }

    /**
     * Runs up to 200 rounds of draining the main looper, checking the condition and sleeping 25
     * ms, which gives about five seconds of sleep. It then fails with the last state in the
     * message. The sleeps let work on other threads advance between checks.
     */
    private fun await(viewModel: MessageCenterViewModel, condition: (FeedbackState) -> Boolean): FeedbackState {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = viewModel.state.value
            if (condition(state)) return state
            Thread.sleep(25)
        }
        error("state stayed ${viewModel.state.value}")
    }
}
