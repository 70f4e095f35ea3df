/*
 * Requests an API token for the given phone number and, when that succeeds, saves it as the user
 * token (device id plus token) and then runs the user authentication request. A failed token
 * request becomes the sign-in result directly. A PHONE_NUMBER_IN_USE error gives PhoneNumberTaken,
 * other API errors give UnknownError and connectivity failures give ConnectivityError. The login
 * notifier fires only after the result is known.
 */
package auth

import app.api.ApiErrorCode
import app.api.ApiResultHandler
import app.api.ApiResultHandler.errorMessage
import app.api.ApiResultHandler.hasErrorCode
import app.api.ApiResultHandler.logFailure
import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import logging.Logger
import login.LoginNotifier
import auth.UserAuthRepository
import user.UserToken

class ApiTokenRequestStep(
    private val iokiService: CombinedApi,
    private val userAuthRepository: UserAuthRepository,
    private val requestUserAuthenticationAction: RequestUserAuthenticationAction,
    private val loginNotifier: LoginNotifier,
) : SignInStep {
    override suspend fun updatePhoneNumber(
        phoneNumber: String,
        countryCode: String,
    ): SignInStep.SignInResult {
        val request = ApiRequestTokenRequest(
            phoneNumber = phoneNumber,
            countryCode = countryCode,
        )
        // The elvis branch runs authentication only when handle yields null, which onSuccess
        // returns after saving the token. So authentication never follows a failed token request,
        // and the token is always stored before authentication starts.
        val result = ApiResultHandler.handle(
            apiResult = iokiService.requestToken(request),
            onSuccess = {
                userAuthRepository.saveToken(
                    token = UserToken(deviceId = it.id, token = it.token),
                )
                // No result yet: continue with the authentication request
                null
            },
            onApiError = { result ->
                if (result.hasErrorCode(ApiErrorCode.PHONE_NUMBER_IN_USE)) {
                    Logger.warn(tag = this, message = "Failed to request API token: Phone number taken")
                    SignInStep.SignInResult.PhoneNumberTaken
                } else {
                    result.logFailure(
                        tag = this,
                        message = { "Failed to request API token" },
                    )
                    // Other API errors keep the server's error message. An unexpected failure
                    // gives UnknownError with a null message instead.
                    SignInStep.SignInResult.UnknownError(message = result.errorMessage())
                }
            },
            onConnectivityFailure = {
                Logger.warn(tag = this, message = "Failed to request API token: Connectivity error", throwable = it.throwable)
                SignInStep.SignInResult.ConnectivityError
            },
            onUnexpectedFailure = {
                Logger.error(tag = this, message = "Failed to request API token", throwable = it.throwable)
                SignInStep.SignInResult.UnknownError(message = null)
            },
        ) ?: requestUserAuthenticationAction.requestAuthentication().toSignInResult()

        return result
            .also {
                // Proceed covers both AllClear and NotRegistered, so an unregistered user is also
                // reported as logged in. PhoneNumberTaken and the error results skip the
                // notification.
                if (it is SignInStep.SignInResult.Proceed) {
                    loginNotifier.notifyLoggedIn()
                }
            }
    }
}
