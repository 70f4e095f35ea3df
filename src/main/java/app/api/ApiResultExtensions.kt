/*
 * Helpers that branch on an ApiResult, log failures and pull a user-facing message out of an error
 * response. Every message helper goes through toErrorMessage, so only an ErrorResponseBody with a
 * non-null message yields text. Every logging helper ends in logApiError, which warns with the
 * message followed by the result's toString. The top-level handle and fold delegate to
 * ApiResultHandler.handle.
 */
package app.api

import logging.Logger
import text.UiText

/**
 * Every error response, with or without a body, goes to onError, while onHttpError receives the
 * UnexpectedFailure case.
 */
inline fun <T, R> ApiResult<T>.handle(
    onSuccess: (T) -> R,
    onError: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
    onHttpError: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
    onNetworkError: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
): R = when (this) {
    is ApiResult.Success -> onSuccess(data)
    is ApiResult.ApiOutcome.ApiErrorResponse -> onError(this)
    is ApiResult.ApiOutcome.UnexpectedFailure -> onHttpError(this)
    is ApiResult.ApiOutcome.ConnectivityFailure -> onNetworkError(this)
}

/**
 * The JvmName keeps this extension apart from the top-level logApiError below, which compiles to
 * the same JVM signature (Object, ApiResult, Function0).
 */
@JvmName("logApiErrorOf")
inline fun Any.logApiError(error: ApiResult<*>, message: () -> String) = logApiError(this, error, message)

/**
 * message() is evaluated on every call, before Logger.warn; a 404 StatusError logs the text
 * followed by ": StatusError(code=404)".
 */
inline fun logApiError(tag: Any, error: ApiResult<*>, message: () -> String) =
    Logger.warn(tag, "${message()}: $error")

/**
 * ErrorResponseBody(422, "x", "Bad input") yields a UiText of "Bad input"; a StatusError or a body
 * with a null message yields null.
 */
fun toErrorMessage(error: ApiResult.ApiOutcome.ApiErrorResponse): UiText? =
    (error as? ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody)?.message?.let { UiText.fromString(it) }

/**
 * The JvmName is needed because this and the extension handle above both compile to
 * handle(ApiResult, four Function1).
 */
@JvmName("handleApiResult")
inline fun <T, R> handle(
    result: ApiResult<T>,
    onSuccess: (T) -> R,
    onApiError: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
    onConnectivityFailure: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
    onUnexpectedFailure: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
): R = ApiResultHandler.handle(result, onSuccess, onApiError, onConnectivityFailure, onUnexpectedFailure)

inline fun <T, R> ApiResult<T>.fold(
    onSuccess: (T) -> R,
    onApiError: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
    onConnectivityFailure: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
    onUnexpectedFailure: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
): R = ApiResultHandler.handle(this, onSuccess, onApiError, onConnectivityFailure, onUnexpectedFailure)

fun errorMessage(error: ApiResult.ApiOutcome.ApiErrorResponse): UiText? = toErrorMessage(error)

fun ApiResult.ApiOutcome.ApiErrorResponse.toUiText(): UiText? = toErrorMessage(this)

fun ApiResult.ApiOutcome.ApiErrorResponse.firstMessage(): String? =
    (this as? ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody)?.message

/**
 * Same clash as logApiError: without the JvmName, this extension and the logFailure below share
 * one JVM signature.
 */
@JvmName("logFailureOf")
inline fun Any.logFailure(error: ApiResult<*>, message: () -> String) = logApiError(this, error, message)

inline fun logFailure(tag: Any, error: ApiResult<*>, message: () -> String) = logApiError(tag, error, message)

/**
 * An error response with a readable message goes to [handleApiFailure], like a bare status; an
 * error body without one goes to [handleUnknownFormat].
 */
inline fun <T, R> ApiResult<T>.handleResult(
    onSuccess: (T) -> R,
    handleApiFailure: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
    handleNonRetryable: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
    handleRetryable: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
    handleUnknownFormat: (ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody) -> R,
): R = when (this) {
    is ApiResult.Success -> onSuccess(data)
    is ApiResult.ApiOutcome.ApiErrorResponse.ErrorResponseBody ->
        if (message == null) handleUnknownFormat(this) else handleApiFailure(this)
    is ApiResult.ApiOutcome.ApiErrorResponse.StatusError -> handleApiFailure(this)
    is ApiResult.ApiOutcome.ConnectivityFailure -> handleNonRetryable(this)
    is ApiResult.ApiOutcome.UnexpectedFailure -> handleRetryable(this)
}

fun ApiResult.ApiOutcome.ApiErrorResponse.asUiText(): UiText? = toErrorMessage(this)
