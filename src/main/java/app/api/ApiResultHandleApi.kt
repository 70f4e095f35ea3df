package app.api

/** [ApiResultHandler.handle] in the rating form: an error response with a body goes to [onErrorResponseBody]. */
inline fun <T, R> ApiResult<T>.handleApi(
    onOk: (T) -> R,
    onApiError: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
    onConnectivity: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
    onUnexpected: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
    onErrorResponseBody: (ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody) -> R,
): R = ApiResultHandler.handle(
    this,
    onOk,
    { if (it is ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody) onErrorResponseBody(it) else onApiError(it) },
    onConnectivity,
    onUnexpected,
)

/** Logs an error response of a request made by this receiver. */
inline fun Any.handleApiError(error: ApiResult.ApiOutcome.ApiErrorResponse, message: () -> String) =
    logApiError(this, error, message)
