/*
 * Translates an authentication outcome into a sign-in result. Retry and Failed both become
 * UnknownError, and only Failed carries a message.
 */
package auth

fun RequestUserAuthenticationAction.Result.toSignInResult(): SignInStep.SignInResult =
    when (this) {
        is Authenticated -> SignInStep.SignInResult.Proceed.AllClear
        NotRegistered -> SignInStep.SignInResult.Proceed.NotRegistered
        RequestUserAuthenticationAction.Result.Retry -> SignInStep.SignInResult.UnknownError(message = null)
        is RequestUserAuthenticationAction.Result.Failed -> SignInStep.SignInResult.UnknownError(message = this.message)
    }
