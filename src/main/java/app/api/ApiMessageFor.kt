package app.api

import text.UiText

/** The message of an error response for the user, if it has one. */
fun messageFor(error: ApiResult.ApiOutcome.ApiErrorResponse): UiText? = toErrorMessage(error)
