package app.booking

import app.api.ApiResult

/** [handle] where a success without a body goes to [onNoError]. */
inline fun <T, R> ApiResult<T?>.handle(
    onSuccess: (T) -> R,
    onError: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
    onConnectivityFailure: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
    onUnexpectedFailure: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
    onNoError: () -> R,
): R = when (this) {
    is ApiResult.Success -> data.let { body -> if (body != null) onSuccess(body) else onNoError() }
    is ApiResult.ApiOutcome.ApiErrorResponse -> onError(this)
    is ApiResult.ApiOutcome.ConnectivityFailure -> onConnectivityFailure(this)
    is ApiResult.ApiOutcome.UnexpectedFailure -> onUnexpectedFailure(this)
}
