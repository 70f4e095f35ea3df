/*
 * Shows each UiText error from a flow as a snackbar, resolving the text with the held Context; the
 * snackbar stays until the user dismisses it or taps its action.
 */
package app.signup

import android.content.Context
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import strings.StringRes
import text.UiText
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorSnackbarCollector(
    private val snackbarHostState: SnackbarHostState,
    private val context: Context
) : FlowCollector<UiText> {

    /**
     * Suspends until the snackbar closes, so a collecting flow gets its next error only after the
     * current one is gone.
     */
    override suspend fun emit(value: UiText) {
        snackbarHostState.showSnackbar(
            message = value.asString(context),
            actionLabel = context.getString(StringRes.snackbarAction),
            duration = SnackbarDuration.Indefinite
        )
    }
}
