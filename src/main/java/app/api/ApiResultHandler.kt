/*
 * Central dispatch of an ApiResult to one callback per case, plus variants that route 409
 * responses apart and aliases for logging and message extraction. Every handle and fold overload
 * ends in the four-way handle, whose when is exhaustive over the sealed hierarchy; both
 * ErrorResponseBody and StatusError reach onApiError there. Every message alias returns
 * toErrorMessage's result, which is null for a StatusError or for a body without a message.
 */
package app.api

import logging.Logger
import text.UiText

object ApiResultHandler {
    /**
     * Inline, so the callbacks may return from the calling function. Overloads are told apart only
     * by their number of lambdas: five here, six in the call-request handle below.
     */
    inline fun <T, R> handle(
        apiResult: ApiResult<T>,
        onSuccess: (T) -> R,
        onApiError: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
        onConnectivityFailure: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
        onUnexpectedFailure: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
    ): R = when (apiResult) {
        is ApiResult.Success -> onSuccess(apiResult.data)
        is ApiResult.ApiOutcome.ApiErrorResponse -> onApiError(apiResult)
        is ApiResult.ApiOutcome.ConnectivityFailure -> onConnectivityFailure(apiResult)
        is ApiResult.ApiOutcome.UnexpectedFailure -> onUnexpectedFailure(apiResult)
    }

    /** Like [handle], but an error response with a retryable status (409 Conflict) goes to [onRetry]. */
    inline fun <T, R> handleWithRetry(
        apiResult: ApiResult<T>,
        onSuccess: (T) -> R,
        onApiError: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
        onConnectivityFailure: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
        onUnexpectedFailure: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
        onRetry: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
    ): R = handle(
        apiResult,
        onSuccess,
        { if (it.code == 409) onRetry(it) else onApiError(it) },
        onConnectivityFailure,
        onUnexpectedFailure,
    )

    /**
     * Only an ErrorResponseBody's errorCode string takes part; for a StatusError the cast yields
     * null.
     */
    fun ApiResult.ApiOutcome.ApiErrorResponse.hasErrorCode(errorCode: ApiErrorCode): Boolean =
        (this as? ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody)?.errorCode == errorCode.code

    /**
     * The unqualified logApiError here resolves to this object's member below, which forwards to
     * the top-level one.
     */
    inline fun ApiResult.ApiOutcome.ApiErrorResponse.logFailure(tag: Any, message: () -> String) =
        logApiError(tag, this, message)

    fun ApiResult.ApiOutcome.ApiErrorResponse.errorMessage(): UiText? = toErrorMessage(this)

    inline fun <T, R> fold(
        result: ApiResult<T>,
        onSuccess: (T) -> R,
        onApiError: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
        onConnectivityError: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
        onUnknownError: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
    ): R = handle(result, onSuccess, onApiError, onConnectivityError, onUnknownError)

    /**
     * Package-qualified because an unqualified call here would resolve to this member itself.
     */
    inline fun logApiError(tag: Any, error: ApiResult<*>, message: () -> String) = app.api.logApiError(tag, error, message)

    inline fun logError(tag: Any, error: ApiResult<*>, message: () -> String) = app.api.logApiError(tag, error, message)

    inline fun logFailure(tag: Any, error: ApiResult<*>, message: () -> String) = app.api.logApiError(tag, error, message)

    /**
     * The JvmName is needed: the extension errorMessage above compiles to the same
     * errorMessage(ApiErrorResponse) on this object.
     */
    @JvmName("errorMessageOf")
    fun errorMessage(error: ApiResult.ApiOutcome.ApiErrorResponse): UiText? = toErrorMessage(error)

    fun toUiText(error: ApiResult.ApiOutcome.ApiErrorResponse): UiText? = toErrorMessage(error)

    fun messageOf(error: ApiResult.ApiOutcome.ApiErrorResponse): UiText? = toErrorMessage(error)

    fun userMessage(error: ApiResult.ApiOutcome.ApiErrorResponse): UiText? = toErrorMessage(error)

    /** [handle] in the call-request form: a 409 error response with a body goes to [onRetryError]. */
    inline fun <T, R> handle(
        result: ApiResult<T>,
        onApiSuccess: (T) -> R,
        onApiError: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
        onEmptyResult: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
        onFailureResult: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
        onRetryError: (ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody) -> R,
    ): R = handle(
        result,
        onApiSuccess,
        { if (it.code == 409 && it is ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody) onRetryError(it) else onApiError(it) },
        onEmptyResult,
        onFailureResult,
    )
}
