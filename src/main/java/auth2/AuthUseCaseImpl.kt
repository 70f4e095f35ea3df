/*
 * Ties a Firebase config fetch from the combined API to the user UID flow of the auth repository.
 */
package auth2

import app.api.CombinedApi
import flowops.collect
import flowops.flatMapToSuspend
import flowutil.observe
import auth.UserAuthRepository
import userauth.userUidFlow

class AuthUseCaseImpl(
    private val userAuthRepository: UserAuthRepository,
    private val iokiService: CombinedApi
) : AuthUseCase {

    /**
     * The lambda ignores the emitted UID and only calls getFirebaseConfig; collect is what runs
     * the chain.
     */
    override suspend fun sync() {
        userAuthRepository.userUidFlow()
            .observe()
            .flatMapToSuspend { iokiService.getFirebaseConfig() }
            .collect()
    }
}
