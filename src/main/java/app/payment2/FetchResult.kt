package app.payment2

import text.UiText

/**
 * Outcome of a fetch: a value, a connectivity error or an unknown error.
 */
sealed class FetchResult {
    data class Success(val value: Any?) : FetchResult()
    /**
     * The message may be null when the error has no text.
     */
    data class UnknownError(val message: UiText?) : FetchResult()
    data object ConnectivityError : FetchResult()
}
