/*
 * Messaging token and message callbacks whose default bodies do nothing.
 */
package messaging

import com.google.firebase.messaging.RemoteMessage

interface MessagingListener {
    fun onNewToken(token: String) {
    }

    fun onMessageReceived(message: RemoteMessage) {
    }
}
