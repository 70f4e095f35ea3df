package app.marketing

import messaging.MessagingListener

import com.google.firebase.messaging.RemoteMessage

/**
 * [MessagingListener] that forwards new tokens and received messages to the [MarketingManager]
 */
class FirebaseTokenHandler(private val marketingManager: MarketingManager) : MessagingListener {
    /**
     * Each token is forwarded as is, including a repeat of an earlier one.
     */
    override fun onNewToken(token: String) {
        marketingManager.onNewToken(token)

    }

    override fun onMessageReceived(message: RemoteMessage) {
        marketingManager.onMessageReceived(message)
    }
}
