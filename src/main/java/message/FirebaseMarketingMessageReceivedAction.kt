/*
 * Declares one operation that handles a received Firebase RemoteMessage.
 */
package message

import com.google.firebase.messaging.RemoteMessage

interface FirebaseMarketingMessageReceivedAction {
    fun execute(message: RemoteMessage)
}
