/*
 * Wraps the marketing inbox object, whose fields hold the provider's state: whether it was
 * started, the named user, and the push and message-center switches. start must run before enable,
 * which checks this and throws IllegalStateException otherwise; disable clears the user and both
 * switches.
 */
package adapter

import android.app.Application
import config.Environment
import inbox.InboxMarketingMessages
import inbox.InboxMarketingMessagesFactory
import marketing.StreamMarketingMessagesAction.Message

interface MessageCenterListener {
    fun onShowMessageCenter(messageId: String)
}

/**
 * The app's side of the marketing provider: starts it, enables it for a named user with the
 * channels the user chose, and reaches its inbox.
 */
class MarketingAdapter(val inbox: InboxMarketingMessages, private val messageCenterListener: MessageCenterListener) {

    /**
     * Also routes opened messages to the listener's onShowMessageCenter.
     */
    fun start() {
        inbox.started = true
        inbox.onOpenMessage = messageCenterListener::onShowMessageCenter
    }

    fun enable(namedUserId: String, push: Boolean, messageCenter: Boolean) {
        check(inbox.started) { "Marketing provider not started" }
        inbox.namedUserId = namedUserId
        inbox.pushEnabled = push
        inbox.messageCenterEnabled = messageCenter
    }

    fun disable() {
        inbox.namedUserId = null
        inbox.pushEnabled = false
        inbox.messageCenterEnabled = false
    }

    /**
     * Enabled means a named user is set, so disable turns this false and enable turns it true.
     */
    val isEnabled: Boolean get() = inbox.namedUserId != null

    val namedUserId: String? get() = inbox.namedUserId

    fun setPushEnabled(enabled: Boolean) {
        inbox.pushEnabled = enabled
    }

    fun setMessageCenterEnabled(enabled: Boolean) {
        inbox.messageCenterEnabled = enabled
    }

    suspend fun delete(messages: List<Message>) = inbox.execute(messages)
}

/**
 * Builds the adapter around the inbox that InboxMarketingMessagesFactory.create returns and the
 * given listener.
 */
object MarketingAdapterFactory {
    fun create(
        @Suppress("UNUSED_PARAMETER") application: Application,
        messageCenterListener: MessageCenterListener,
        @Suppress("UNUSED_PARAMETER") whiteLabelFeature: Any?,
        @Suppress("UNUSED_PARAMETER") environment: Environment,
    ): MarketingAdapter = MarketingAdapter(InboxMarketingMessagesFactory.create(), messageCenterListener)
}
