/*
 * Runs the given action once for every logout cause the source emits.
 */
package app.user

import auth.LogoutSource

class LogoutListener(private val logoutSource: LogoutSource) {
    fun onLogout(action: () -> Unit) {
        logoutSource.logoutStream.subscribe { action() }
    }
}
