/*
 * Defines the phone-number sign-in step and its results.
 */
package auth

import text.UiText

interface SignInStep {
    suspend fun updatePhoneNumber(
        phoneNumber: String,
        countryCode: String,
    ): SignInResult

    sealed class SignInResult {
        /**
         * Both Proceed cases let sign-in continue. Only these trigger the login notification in
         * ApiTokenRequestStep.
         */
        sealed class Proceed : SignInResult() {
            data object AllClear : Proceed()
            data object NotRegistered : Proceed()
        }

        data object PhoneNumberTaken : SignInResult()
        data object ConnectivityError : SignInResult()
        data class UnknownError(
            val message: UiText?,
        ) : SignInResult()
    }
}
