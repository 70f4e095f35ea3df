/*
 * A suspending authentication request returns a Result: Retry, Failed with an optional message, or
 * the top-level Authenticated and NotRegistered objects.
 */
package auth

import text.UiText

interface RequestUserAuthenticationAction {
    suspend fun requestAuthentication(): Result

    sealed class Result {
        data object Retry : Result()
        data class Failed(val message: UiText?) : Result()
    }
}

data object Authenticated : RequestUserAuthenticationAction.Result()

data object NotRegistered : RequestUserAuthenticationAction.Result()
