/*
 * Logs an error response under the receiver as tag, through logApiError.
 */
package app.api

inline fun Any.logDomainError(error: ApiResult.ApiOutcome.ApiErrorResponse, message: () -> String) =
    logApiError(this, error, message)
