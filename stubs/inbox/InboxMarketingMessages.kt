// Stand-in for the marketing provider's SDK and its message-center inbox (not rebuilt): it holds the
// messages that a test or a push delivers, streams them, marks them read, deletes them, and keeps what the app set
// (started, named user, push / message-center channels, push token, the user's opt-in).
package inbox

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import marketing.DeleteMarketingMessagesAction
import marketing.SetMarketingForUserAction
import marketing.StreamMarketingMessagesAction
import marketing.StreamMarketingMessagesAction.InboxState
import marketing.StreamMarketingMessagesAction.Message
import outcome.Result2
import outcome.success

class InboxMarketingMessages : StreamMarketingMessagesAction, DeleteMarketingMessagesAction, SetMarketingForUserAction {

    private val inbox = MutableStateFlow<List<Message>>(emptyList())

    var started = false
    var namedUserId: String? = null
    var pushEnabled = false
    var messageCenterEnabled = false
    var pushToken: String? = null
    var onOpenMessage: (String) -> Unit = {}

    var userEnabled: Boolean? = null
        private set

    fun deliver(message: Message) {
        inbox.value = inbox.value + message
    }

    fun open(messageId: String) = onOpenMessage(messageId)

    fun message(id: String): Message? = inbox.value.firstOrNull { it.id == id }

    fun markRead(id: String) {
        inbox.value = inbox.value.map { if (it.id == id) it.copy(isRead = true) else it }
    }

    override fun messages(): Flow<InboxState> = inbox.map { InboxState.Loaded.Items(it) }

    override suspend fun execute(messages: List<Message>) {
        val ids = messages.map { it.id }.toSet()
        inbox.value = inbox.value.filter { it.id !in ids }
    }

    override suspend fun execute(enabled: Boolean): Result2<Unit, Throwable> {
        userEnabled = enabled
        return success(Unit)
    }

    companion object {
        val instance = InboxMarketingMessages()
    }
}

object InboxMarketingMessagesFactory {
    fun create(): InboxMarketingMessages = InboxMarketingMessages.instance
}
