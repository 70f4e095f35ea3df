package home

import androidx.lifecycle.ViewModel
import auth.LogoutCause
import auth.LogoutSource
import io.reactivex.rxjava3.core.Observable

class SessionViewModel(private val logoutSource: LogoutSource) : ViewModel() {

    /** Every sign-out, by the user or by the backend refusing the session. */
    fun unauthorizedEvents(): Observable<LogoutCause> = logoutSource.logoutStream

    fun unauthorizedMessageEvents(): Observable<LogoutCause> = unauthorized()

    private fun unauthorized() = logoutSource.logoutStream.filter { it == LogoutCause.UNAUTHORIZED }
}
