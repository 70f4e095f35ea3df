package home

import androidx.lifecycle.ViewModel
import auth.LogoutCause
import auth.LogoutSource
import io.reactivex.rxjava3.core.Observable

class SessionViewModel(private val logoutSource: LogoutSource) : ViewModel() {

    fun unauthorizedEvents(): Observable<LogoutCause> = unauthorized()

    fun unauthorizedMessageEvents(): Observable<LogoutCause> = unauthorized()

    private fun unauthorized() = logoutSource.logoutStream.filter { it == LogoutCause.UNAUTHORIZED }
}
