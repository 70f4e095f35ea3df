/*
 * Runs the block last given to setAction on each logout, ignoring the cause. Set it before the
 * first logout.
 */
package app.marketing

import session.LogoutCause
import session.LogoutSource

class LogoutListener : LogoutSource {
    private lateinit var action: () -> Unit

    override fun onLogout(logoutCause: LogoutCause) {
        action()
    }

    fun setAction(block: () -> Unit) {
        action = block
    }
}
