package app.dialogs

import text.UiText

sealed class RideFilterType {
    data class Error(val message: UiText) : RideFilterType()
    data class RetryableError(val message: UiText) : RideFilterType()
}
