/*
 * Failure variant of CallResult with an optional UiText message, which is null for retry errors.
 */
package app.galtatix

import text.UiText

data class UnknownErrorResult(val message: UiText?) : CallDataSource.CallResult() {
    override fun toString(): String = "UnknownError(message=$message)"
}
