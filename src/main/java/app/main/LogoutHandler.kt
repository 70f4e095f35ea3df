/*
 * Declares a receiver of logout events, each carrying its cause.
 */
package app.main

import auth.LogoutCause

interface LogoutHandler {
    fun emitLogout(logoutCause: LogoutCause)
}
