/*
 * Runs sign-up through `ApiControlFlow.execute` with four lambdas and the number 1. The lambdas
 * produce the registration request, produce that request with the current user's id filled in,
 * then submit it or turn a user-fetch failure into a result, and build a generic error. Both API
 * calls go through `handleResult` with five handlers matched by parameter type. Each handler logs
 * its failure and maps it to a typed result. A 409 response on sign-up leaves by throwing
 * `ConflictSignal` instead of returning.
 */
package auth3

import logging.logConnectivityFailure
import logging.logUnexpectedFailure
import text.UiText
import outcome.Result2 as Outcome
import outcome.toFailure
import outcome.toSuccess
import strings.StringRes
import app.api.ApiControlFlow
import app.api.ApiResult
import app.api.CombinedApi
import app.api.asUiText
import app.api.handleResult
import app.api.logApiError
import com.dormeria.lib.api.models.ApiAuthenticatedUserResponse
import com.dormeria.lib.api.models.ApiSignUpRequest

class SignUpInteractor(private val iokiService: CombinedApi) : SignUpAction {

    override suspend fun signUp(registration: SignUpAction.RegistrationChange): Outcome<Unit, SignUpAction.Result> {
        // The request is built once so every lambda starts from the same base value.
        val originalRequest = registration.request()

        return ApiControlFlow.execute(
            { originalRequest.toSuccess() },
            {
                // A fetch failure passes through unchanged because its error type is already
                // `FetchUserFailure`. A fetched id of 42 yields the original request with `userId
                // = 42`.
                when (val userResult = fetchUser()) {
                    is Outcome.Failure -> userResult
                    is Outcome.Success -> Outcome.Success(originalRequest.copy(userId = userResult.value))
                }
            },
            { requestResult ->
                when (requestResult) {
                    is Outcome.Failure -> when (requestResult.error) {
                        // An error body from the user fetch ends as `Done` in the failure channel,
                        // the same result `onSignUpServerError` gives.
                        FetchUserFailure.ErrorBody -> SignUpAction.Result.Done.toFailure()
                        FetchUserFailure.Other -> SignUpAction.Result.Error(
                            UiText.fromRes(StringRes.genericError)
                        ).toFailure()
                    }

                    is Outcome.Success -> submitSignUp(requestResult.value)
                }
            },
            {
                // Ignores its input and always yields the generic error.
                SignUpAction.Result.Error(
                    UiText.fromRes(StringRes.genericError)
                ).toFailure()
            },
            1,
        )
    }

    /**
     * The handlers cover, in order: success, error response, connectivity failure, unexpected
     * failure and error-response body.
     */
    private suspend fun submitSignUp(request: ApiSignUpRequest): Outcome<Unit, SignUpAction.Result> =
        iokiService.signUp(request).handleResult(
            { toUnitResult(it) },
            { onSignUpFailure(it) },
            { onSignUpUnauthenticated(it) },
            { onSignUpValidationError(it) },
            { onSignUpServerError(it) },
        )

    /**
     * Only the user's id is kept on success. An error-response body becomes `ErrorBody`, and every
     * other failure becomes `Other`.
     */
    private suspend fun fetchUser(): Outcome<Int, FetchUserFailure> =
        iokiService.getUser().handleResult(
            { toUserResult(it) },
            { onFetchUserFailure(it) },
            { onFetchUserUnauthorized(it) },
            { onFetchUserForbidden(it) },
            { onFetchUserServerError(it) },
        )

    /**
     * Handles a connectivity failure: it logs the throwable and returns the connection-error
     * message.
     */
    private fun onSignUpUnauthenticated(
        failure: ApiResult.ApiOutcome.ConnectivityFailure
    ): Outcome<Unit, SignUpAction.Result> {
        logConnectivityFailure(failure.throwable)
        return SignUpAction.Result.Error(
            UiText.fromRes(StringRes.connectionError)
        ).toFailure()
    }

    /**
     * Handles an unexpected failure with a log entry and the generic error message.
     */
    private fun onSignUpValidationError(
        failure: ApiResult.ApiOutcome.UnexpectedFailure
    ): Outcome<Unit, SignUpAction.Result> {
        logUnexpectedFailure(failure.throwable)
        return SignUpAction.Result.Error(
            UiText.fromRes(StringRes.genericError)
        ).toFailure()
    }

    /**
     * An error-response body gives `Done` with no message, returned as a failure.
     */
    private fun onSignUpServerError(
        failure: ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody
    ): Outcome<Unit, SignUpAction.Result> {
        logApiError(failure) { "error on signing up" }
        return SignUpAction.Result.Done.toFailure()
    }

    /**
     * The response body is discarded, so any authenticated-user response counts as success.
     */
    private fun toUnitResult(response: ApiAuthenticatedUserResponse): Outcome<Unit, SignUpAction.Result> =
        Unit.toSuccess()

    private fun onFetchUserUnauthorized(
        failure: ApiResult.ApiOutcome.ConnectivityFailure
    ): Outcome<Int, FetchUserFailure> {
        logConnectivityFailure(failure.throwable)
        return FetchUserFailure.Other.toFailure()
    }

    private fun onFetchUserForbidden(
        failure: ApiResult.ApiOutcome.UnexpectedFailure
    ): Outcome<Int, FetchUserFailure> {
        logUnexpectedFailure(failure.throwable)
        return FetchUserFailure.Other.toFailure()
    }

    /**
     * `signUp` maps this `ErrorBody` to `Done`.
     */
    private fun onFetchUserServerError(
        failure: ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody
    ): Outcome<Int, FetchUserFailure> {
        logApiError(failure) { "error on fetching user" }
        return FetchUserFailure.ErrorBody.toFailure()
    }

    private fun toUserResult(response: ApiAuthenticatedUserResponse): Outcome<Int, FetchUserFailure> =
        response.id.toSuccess()

    private fun onSignUpFailure(
        failure: ApiResult.ApiOutcome.ApiErrorResponse
    ): Outcome<Unit, SignUpAction.Result> = when {
        // A conflict is signalled to ApiControlFlow by throwing
        failure.statusCode == 409 -> throw ApiControlFlow.ConflictSignal

        else -> {
            // Uses the API's own message when `asUiText` can produce one; otherwise it falls back
            // to the generic string.
            val message = failure.asUiText() ?: UiText.fromRes(StringRes.genericError)
            logApiError(failure) { "error on signing up" }
            SignUpAction.Result.Error(message).toFailure()
        }
    }

    /**
     * `signUp` turns the `Other` result from here into the generic error.
     */
    private fun onFetchUserFailure(
        failure: ApiResult.ApiOutcome.ApiErrorResponse
    ): Outcome<Int, FetchUserFailure> {
        logApiError(failure) { "error on fetching user" }
        return FetchUserFailure.Other.toFailure()
    }
}
