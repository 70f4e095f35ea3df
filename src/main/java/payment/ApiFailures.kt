/*
 * Folds an ApiResult into a single value by its four cases, and exposes the throwable of either
 * failure case.
 */
package payment

import app.api.ApiResult

/**
 * Because it is inline, the lambdas may return from, or suspend in, the calling function.
 */
internal inline fun <T, R> ApiResult<T>.handle(
    handleSuccess: (T) -> R,
    handleDomainError: (ApiResult.ApiOutcome.ApiErrorResponse) -> R,
    handleConnectivityError: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
    handleUnexpectedError: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
): R = when (this) {
    is ApiResult.Success -> handleSuccess(data)
    is ApiResult.ApiOutcome.ApiErrorResponse -> handleDomainError(this)
    is ApiResult.ApiOutcome.ConnectivityFailure -> handleConnectivityError(this)
    is ApiResult.ApiOutcome.UnexpectedFailure -> handleUnexpectedError(this)
}

/**
 * Both failure types get the same name, so callers need not tell which one they hold.
 */
internal fun ApiResult.ApiOutcome.ConnectivityFailure.throwable(): Throwable = exception()

internal fun ApiResult.ApiOutcome.UnexpectedFailure.throwable(): Throwable = exception()
