package app.api

import text.UiText

/** The message of an error response, or null when it carries none. */
fun ApiResult.ApiOutcome.ApiErrorResponse.errorMessageOrNull(): UiText? = toErrorMessage(this)

fun ApiResult.ApiOutcome.ApiErrorResponse.hasErrorCode(errorCode: ApiErrorCode): Boolean =
    (this as? ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody)?.errorCode == errorCode.code

inline fun Any.logError(error: ApiResult<*>, message: () -> String) = logApiError(this, error, message)

/** [handle] where an error response with a body goes to [onApiError] and a bare status to [onHttpError]. */
@JvmName("handleApiOrHttpError")
inline fun <T, R> handle(
    result: ApiResult<T>,
    onSuccess: (T) -> R,
    onApiError: (ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody) -> R,
    onHttpError: (ApiResult.ApiOutcome.ApiErrorResponse.StatusError) -> R,
    onConnectivityFailure: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
    onUnexpectedFailure: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
): R = when (result) {
    is ApiResult.Success -> onSuccess(result.data)
    is ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody -> onApiError(result)
    is ApiResult.ApiOutcome.ApiErrorResponse.StatusError -> onHttpError(result)
    is ApiResult.ApiOutcome.ConnectivityFailure -> onConnectivityFailure(result)
    is ApiResult.ApiOutcome.UnexpectedFailure -> onUnexpectedFailure(result)
}
