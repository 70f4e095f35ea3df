/*
 * Builds an AuthUseCase by handing the given repository and combined API to AuthUseCaseImpl.
 */
package auth2

import app.api.CombinedApi
import auth.UserAuthRepository

class AuthFactory {
    fun createAuthUseCase(
        userAuthRepository: UserAuthRepository,
        iokiService: CombinedApi
    ): AuthUseCase {
        return AuthUseCaseImpl(userAuthRepository, iokiService)
    }
}
