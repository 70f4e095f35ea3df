/*
 * Builds the handler that turns a received push into an unread inbox message, only while the
 * message center is enabled; the application argument is unused.
 */
package pushmessage

import android.app.Application
import com.google.firebase.messaging.RemoteMessage
import inbox.InboxMarketingMessages
import marketing.StreamMarketingMessagesAction.Message

typealias FirebaseMarketingMessageReceivedAction = message.FirebaseMarketingMessageReceivedAction

object FirebaseMarketingMessageReceivedActionFactory {
    fun create(@Suppress("UNUSED_PARAMETER") application: Application): FirebaseMarketingMessageReceivedAction =
        object : FirebaseMarketingMessageReceivedAction {
            override fun execute(message: RemoteMessage) {
                val inbox = InboxMarketingMessages.instance
                // With the message center off, the push is dropped entirely.
                if (!inbox.messageCenterEnabled) return
                inbox.deliver(
                    Message(
                        id = message.messageId ?: message.data.hashCode().toString(),
                        isRead = false,
                        title = message.notification?.title ?: message.data["title"].orEmpty(),
                        body = message.notification?.body ?: message.data["body"].orEmpty(),
                        sentAt = message.sentTime,
                    )
                )
            }
        }
}
