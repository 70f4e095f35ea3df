/*
 * Runs the block last given to setAction on each login. Set it before the first login.
 */
package app.marketing

import session.LoginSource

class LoginListener : LoginSource {
    private lateinit var action: () -> Unit

    override fun onLogin() {
        action()
    }

    fun setAction(block: () -> Unit) {
        action = block
    }
}
