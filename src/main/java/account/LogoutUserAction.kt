package account

import app.api.CombinedApi
import app.main.LogoutHandler
import auth.LogoutCause
import auth.UserAuthRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Ends the session at the backend, forgets the token and tells the app the user logged out.
 */
class LogoutUserAction(
    private val iokiService: CombinedApi,
    private val userAuthRepository: UserAuthRepository,
    private val logoutHandler: LogoutHandler,
    private val scope: CoroutineScope,
) {
    fun execute() {
        scope.launch {
            iokiService.logout()
            userAuthRepository.clear()
            logoutHandler.emitLogout(LogoutCause.USER)
        }
    }
}
