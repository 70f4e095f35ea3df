/*
 * Draws the email form with a full-width email field, then a weighted spacer, then a row of cancel
 * and submit buttons. It keeps no state of its own: values come from EmailState, and every user
 * action leaves through onClick as a ClickEvent built by the private helpers below. A
 * LaunchedEffect collects the errors flow and shows each one as an indefinite snackbar with a
 * dismiss label.
 */
package app.email

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import text.UiText
import androidx.compose.ui.res.stringResource
import app.common.R
import app.theme.AppTypography
import app.ui.StyledTextButton
import app.ui.textField
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

@Composable
fun EditEmailScreen(
        state: EmailState,
        snackbarHostState: SnackbarHostState,
        errors: Flow<UiText>,
        onClick: (ClickEvent) -> Unit
) {
    // Read during composition so the effect's coroutine can resolve UiText and the dismiss label,
    // since composition locals cannot be read inside it.
    val context = LocalContext.current
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        textField(
            value = state.email,
            error = state.error,
            onValueChange = { email -> handleTextChanged(onClick, email) },
            modifier = Modifier.fillMaxWidth(),
            keyboardType = KeyboardType.Email,
            isLoading = state.isEnabled
        )

        // Takes the column's leftover height, pushing the button row below the field.
        Spacer(modifier = Modifier.weight(1f))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            StyledTextButton(
                text = stringResource(id = R.string.edit_email_cancel_btn),
                style = AppTypography.getTypography().button,
                onClick = { handleCancelClick(onClick) }
            )

            Spacer(modifier = Modifier.size(32.dp))

            // Submit is clickable only while state.isChanged is true.
            StyledTextButton(
                text = stringResource(id = R.string.edit_email_submit_btn),
                enabled = state.isChanged,
                style = AppTypography.getTypography().button,
                onClick = { handleSubmitClick(onClick) }
            )

            Spacer(modifier = Modifier.size(8.dp))
        }
    }

    // Keyed on Unit, the effect starts once per composition entry and is not restarted when errors
    // or context change.
    LaunchedEffect(Unit) {
        // collectLatest cancels a pending showSnackbar when a newer error arrives, so only the
        // latest error stays visible.
        errors.collectLatest { error ->
            snackbarHostState.showSnackbar(
                message = error.asString(context),
                actionLabel = context.getString(R.string.general_generic_error_dismiss_btn),
                duration = SnackbarDuration.Indefinite
            )
        }
    }
}

/**
 * Wraps each keystroke's full field text in EmailTextChanged.
 */
private fun handleTextChanged(
        onClick: (ClickEvent) -> Unit,
        text: String
) {
    onClick(ClickEvent.EmailTextChanged(text))
}

private fun handleCancelClick(onClick: (ClickEvent) -> Unit) {
    onClick(ClickEvent.SaveClick)
}

private fun handleSubmitClick(onClick: (ClickEvent) -> Unit) {
    onClick(ClickEvent.SubmitClick)
}
