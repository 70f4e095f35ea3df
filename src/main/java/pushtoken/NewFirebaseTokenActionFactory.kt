/*
 * Builds the handler that stores each new push token on the shared inbox, replacing the previous
 * one.
 */
package pushtoken

import android.app.Application
import inbox.InboxMarketingMessages

typealias NewFirebaseTokenAction = token.NewFirebaseTokenAction

object NewFirebaseTokenActionFactory {
    fun create(@Suppress("UNUSED_PARAMETER") application: Application): NewFirebaseTokenAction = object : NewFirebaseTokenAction {
        override fun execute(token: String) {
            InboxMarketingMessages.instance.pushToken = token
        }
    }
}
