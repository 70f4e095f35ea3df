/*
 * Contract for the marketing controller: it reports a status flow and takes the start, push
 * message, enable, disable and new-token callbacks.
 */
package app.marketing

import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.flow.Flow

interface MarketingController {
    val status: Flow<MarketingStatus>

    fun onStart()

    fun onMessageReceived(message: RemoteMessage)

    fun onEnable()

    fun onDisable()

    fun onNewToken(token: String)

    enum class MarketingStatus { USER_ENABLED, SDK_DISABLED, USER_DISABLED }
}

typealias MarketingManagerImpl = MarketingManager
