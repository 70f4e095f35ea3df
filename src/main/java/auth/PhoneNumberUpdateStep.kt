/*
 * Submits a phone number update and, once it succeeds, runs the user authentication request and
 * maps its outcome to a sign-in result. Errors map as in the token-request step:
 * PHONE_NUMBER_IN_USE gives PhoneNumberTaken, other API errors give UnknownError with the server's
 * message, connectivity problems give ConnectivityError and anything else gives UnknownError
 * without a message. Unlike that step, it saves no token and sends no login notification.
 */
package auth

import app.api.ApiErrorCode
import app.api.ApiResultHandler
import app.api.ApiResultHandler.errorMessage
import app.api.ApiResultHandler.hasErrorCode
import app.api.ApiResultHandler.logFailure
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiUpdatePhoneNumberRequest
import logging.Logger

class PhoneNumberUpdateStep(
    private val iokiService: CombinedApi,
    private val requestUserAuthenticationAction: RequestUserAuthenticationAction,
) : SignInStep {
    override suspend fun updatePhoneNumber(
        phoneNumber: String,
        countryCode: String,
    ): SignInStep.SignInResult {
        val request = ApiUpdatePhoneNumberRequest(
            phoneNumber = phoneNumber,
            countryCode = countryCode,
        )
        val result = ApiResultHandler.handle(
            apiResult = iokiService.updatePhoneNumber(request),
            onSuccess = {
                // No result yet: continue with the authentication request
                null
            },
            onApiError = { result ->
                if (result.hasErrorCode(ApiErrorCode.PHONE_NUMBER_IN_USE)) {
                    Logger.warn(tag = this, message = "Failed to update phone number: Phone number taken")
                    SignInStep.SignInResult.PhoneNumberTaken
                } else {
                    result.logFailure(
                        tag = this,
                        message = { "Failed to update phone number" },
                    )
                    SignInStep.SignInResult.UnknownError(message = result.errorMessage())
                }
            },
            onConnectivityFailure = {
                Logger.warn(tag = this, message = "Failed to update phone number: Connectivity error", throwable = it.throwable)
                SignInStep.SignInResult.ConnectivityError
            },
            onUnexpectedFailure = {
                Logger.error(tag = this, message = "Failed to update phone number", throwable = it.throwable)
                SignInStep.SignInResult.UnknownError(message = null)
            },
        )

        // A null result means the update succeeded, so only then does authentication run. For
        // example, Authenticated becomes Proceed.AllClear and a user who is not registered becomes
        // Proceed.NotRegistered.
        return result
            ?: requestUserAuthenticationAction.requestAuthentication().toSignInResult()
    }
}
