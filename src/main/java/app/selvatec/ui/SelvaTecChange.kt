/*
 * Inputs to the store's reducer. The view model sends most of them, while OpenSelvaTecUrl and
 * Error also come back from SelvaTecUrlCollector after a URL request.
 */
package app.selvatec.ui

import text.UiText

internal sealed class SelvaTecChange {
    data class LoadSelvaTecUrl(val type: payment.TimeProvider.SelvaTecType) : SelvaTecChange()
    data class OpenSelvaTecUrl(val url: String) : SelvaTecChange()
    data class LoadingProgress(val progress: Int) : SelvaTecChange()
    data class BackPressed(val webViewCanGoBack: Boolean) : SelvaTecChange()
    data object Complete : SelvaTecChange()
    data class Error(val message: UiText) : SelvaTecChange()
}
