/*
 * Branches an ApiResult with an optional separate path for validation errors. An ErrorResponseBody
 * with code 422 goes to validationFailure when one is given, else to serverFailure. A 422
 * StatusError always goes to serverFailure, since only bodies are checked. Not inline, so the
 * callbacks cannot return from the caller.
 */
package app.api

import app.api.ApiResult.ApiOutcome.ApiErrorResponse

/**
 * An error body with status 422 goes to [validationFailure] when one is given; every other error
 * response goes to [serverFailure].
 */
fun <T, R> ApiResult<T>.handle(
    rideTransformation: (T) -> R,
    serverFailure: (ApiErrorResponse) -> R,
    connectivityFailure: (ApiResult.ApiOutcome.ConnectivityFailure) -> R,
    unexpectedFailure: (ApiResult.ApiOutcome.UnexpectedFailure) -> R,
    validationFailure: ((ApiErrorResponse.ErrorResponseBody) -> R)? = null,
): R = when (this) {
    is ApiResult.Success -> rideTransformation(data)
    is ApiErrorResponse.ErrorResponseBody ->
        if (code == 422 && validationFailure != null) validationFailure(this) else serverFailure(this)
    is ApiErrorResponse -> serverFailure(this)
    is ApiResult.ApiOutcome.ConnectivityFailure -> connectivityFailure(this)
    is ApiResult.ApiOutcome.UnexpectedFailure -> unexpectedFailure(this)
}

@JvmName("errorMessageOf")
fun ApiErrorResponse.errorMessage(): text.UiText? = toErrorMessage(this)
