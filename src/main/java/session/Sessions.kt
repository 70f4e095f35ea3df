/*
 * Callback interfaces for app start, login, and logout; logout carries the cause from the auth
 * package.
 */
package session

typealias LogoutCause = auth.LogoutCause

interface AppStartSource {
    fun onStart()
}

interface LoginSource {
    fun onLogin()
}

interface LogoutSource {
    fun onLogout(logoutCause: LogoutCause)
}
