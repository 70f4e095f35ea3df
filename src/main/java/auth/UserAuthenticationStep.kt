/*
 * Fetches the current user, loads bootstrap data when that fetch succeeds and maps the outcome to
 * an authentication result. A registered user is Authenticated, anyone else is NotRegistered, and
 * failures become Failed with a localized message.
 */
package auth

import app.api.ApiResult
import app.api.ApiResultHandler
import app.api.ApiResultHandler.logFailure
import app.api.CombinedApi
import bootstrap.BootstrapRepository
import logging.ErrorLogger
import strings.StringRes
import text.UiText

class UserAuthenticationStep(
    private val iokiService: CombinedApi,
    private val bootstrapRepository: BootstrapRepository,
) : RequestUserAuthenticationAction {
    override suspend fun requestAuthentication(): RequestUserAuthenticationAction.Result {
        // The getUser call and the bootstrap run before handleWithRetry is invoked, because they
        // form its argument. A retryable outcome goes through onRetry and yields Retry, which the
        // sign-in mapping turns into UnknownError without a message.
        val result = ApiResultHandler.handleWithRetry(
            apiResult = iokiService.getUser()
                .also {
                    // A successful response needs the bootstrap data loaded first
                    if (it is ApiResult.Success) {
                        // Because also is inline, this return leaves requestAuthentication itself
                        // on a bootstrap Failure, so handleWithRetry is never called. On Success,
                        // onLoaded runs before the user response is mapped.
                        when (val bootstrapResult = bootstrapRepository.bootstrap()) {
                            is BootstrapRepository.Result.Failure -> return RequestUserAuthenticationAction.Result.Failed(
                                message = UiText.fromResource(StringRes.genericError),
                            )

                            is BootstrapRepository.Result.Success -> bootstrapResult.onLoaded()
                        }
                    }
                },
            onSuccess = {
                if (it.registered) {
                    // The registered flag alone picks the result: true gives Authenticated, which
                    // maps to Proceed.AllClear, and false gives NotRegistered, which maps to
                    // Proceed.NotRegistered. Connectivity failures get the connectivity string,
                    // while every other failure gets the generic error.
                    Authenticated
                } else {
                    NotRegistered
                }
            },
            onApiError = {
                it.logFailure(
                    tag = this,
                    message = { "error on requesting user authentication" },
                )
                RequestUserAuthenticationAction.Result.Failed(message = UiText.fromResource(StringRes.genericError))
            },
            onConnectivityFailure = {
                ErrorLogger.logConnectivityError(tag = this, throwable = it.throwable)
                RequestUserAuthenticationAction.Result.Failed(message = UiText.fromResource(StringRes.connectivityError))
            },
            onUnexpectedFailure = {
                ErrorLogger.logUnexpectedError(tag = this, throwable = it.throwable)
                RequestUserAuthenticationAction.Result.Failed(message = UiText.fromResource(StringRes.genericError))
            },
            onRetry = {
                it.logFailure(
                    tag = this,
                    message = { "error on requesting user authentication" },
                )
                RequestUserAuthenticationAction.Result.Retry
            },
        )

        return result
    }
}
