package messaging

import app.marketing.DaggerMarketingComponent
import app.marketing.MarketingComponent
import app.notifications.ContextBoundFactory
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/** Hands each new token and each push of Firebase Cloud Messaging to the app's messaging listeners: marketing, then the fallback notification. */
class MessagingService : FirebaseMessagingService() {

    private val listeners: List<MessagingListener> by lazy {
        listOf(
            (MarketingComponent.instance as DaggerMarketingComponent).messagingListener,
            ContextBoundFactory.create { applicationContext }.get(),
        )
    }

    override fun onNewToken(token: String) = listeners.forEach { it.onNewToken(token) }

    override fun onMessageReceived(message: RemoteMessage) = listeners.forEach { it.onMessageReceived(message) }
}
