package app.dialogs

import text.UiText

sealed class RideFilterType {
    data class Error(val message: UiText) : RideFilterType()
    data class RetryableError(val message: UiText) : RideFilterType()

    companion object {
        /** A failed call's message, offered with a retry. */
        @Suppress("FunctionName")
        fun ApiError(message: UiText?): RideFilterType? = message?.let(::RetryableError)
    }
}
