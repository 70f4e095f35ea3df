/*
 * Renders the signup screen from a SignUpViewState and reports all input upward as SignUpEvent
 * values through one callback, keeping no state of its own besides scroll position. SignUpScreen
 * chooses between header, which centers a progress bar, and form, which builds text fields,
 * checkboxes and links from lists in the Ready state. Each list item supplies the event its widget
 * emits, so the widgets need no knowledge of specific fields. Apart from that choice, a launched
 * effect feeds the error flow into ErrorSnackbarCollector, so snackbars appear in either state.
 */
package app.signup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import strings.StringRes
import text.UiText
import text.asString
import app.theme.AppTheme2
import app.ui.AccessibleText
import app.ui.AppTextField
import app.ui.CheckboxRow
import app.ui.FilledTextButton
import kotlinx.coroutines.flow.Flow

/**
 * Public entry of the screen. While loading, or while progress is visible, the loading header
 * is shown; otherwise the signup form. Errors are shown as snackbars.
 *
 * @param state The current ui state of the signup form
 * @param onClick Event handler to pass up the ui events
 */
@Composable
fun SignUpScreen(
    state: SignUpViewState,
    snackbarHostState: SnackbarHostState,
    errors: Flow<UiText>,
    onClick: (SignUpEvent) -> Unit
) {
    // Loading shows the bare progress bar, and Ready with isProgressVisible set shows the bar with
    // the loading text above it. Only Ready with it unset shows the form, so the inputs are
    // removed while progress shows.
    when (state) {
        is SignUpViewState.Loading -> header(false)
        is SignUpViewState.Ready -> {
            if (state.isProgressVisible)
                header(true)
            else
                form(state, onClick)
        }
    }

    // Read here because CompositionLocals can only be read during composition, not inside the
    // LaunchedEffect coroutine.
    val context =
        LocalContext.current
    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves. Later recompositions with a different errors flow, host state or context
    // don't restart it. Since each emit waits for its snackbar to close, errors are shown one at a
    // time.
    LaunchedEffect(Unit) {
        errors.collect(ErrorSnackbarCollector(snackbarHostState, context))
    }
}

/**
 * Full-screen column centered on the theme background. When showBackButton is true, the loading
 * text and a 16dp gap sit above the bar; otherwise only the bar is shown.
 */
@Composable
private fun header(showBackButton: Boolean) {
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        if (showBackButton) {
            // element above the progress indicator.
            Text(
                text = stringResource(SignUpStrings.loading),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body2,
            )

            Spacer(modifier = Modifier.height(16.dp))
        }
        // No progress value is passed, so the bar is indeterminate; it fills the width minus 16dp
        // on each side.
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            color = AppTheme2.colors.outline
        )
    }
}

@Composable
private fun form(
    state: SignUpViewState.Ready,
    onChange: (SignUpEvent) -> Unit
) {
    // Remembered so the scroll offset survives recompositions while the form's contents change.
    val vScroll = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(vScroll),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            modifier = Modifier.padding(top = 48.dp, start = 16.dp, end = 16.dp),
            text = stringResource(SignUpStrings.title),
            style = MaterialTheme.typography.h5,
        )
        Text(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            text = stringResource(SignUpStrings.subtitle),
            style = MaterialTheme.typography.body1,
        )
        // Example: with three text items, indices 0 and 1 get Next and index 2 gets Done. Each
        // edit goes out as the event the item's onValueChange builds from the new text. A non-null
        // error both marks the field as in error and is shown as its supporting text.
        state.texts.forEachIndexed { i, it ->
            AppTextField(
                value = it.value,
                onValueChange = { value -> onChange(it.onValueChange(value)) },
                modifier = Modifier.fillMaxWidth()
                    .padding(horizontal = 16.dp),
                label = it.label,
                isError = it.error != null,
                supportingText = it.error,
                // the last field closes the keyboard, the others move to the next field
                imeAction = if (i == state.texts.lastIndex) ImeAction.Done else ImeAction.Next,
                singleLine = true
            )
        }
        // Each checkbox shows isChecked from state and sends the event that onToggle builds from
        // the new checked value.
        state.toggles.forEach {
            CheckboxRow(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                text = it.title.asString(),
                checked = it.isChecked,
                onCheckedChange = { value -> onChange(it.onToggle(value)) }
            )
        }
        // Links only send their prepared changeEvent; what a click does is left to the onClick
        // caller.
        state.links.forEach {
            AccessibleText(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp),
                text = it.text.asString(),
                color = AppTheme2.colors.link,
                onClick = { onChange(it.changeEvent) }
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        // Enabled only through state.isContinueEnabled; the form does no validation itself and
        // sends OnSignUpClicked without any field data.
        FilledTextButton(
            text = stringResource(StringRes.signUp),
            modifier = Modifier
                .padding(top = 16.dp, bottom = 16.dp)
                .align(Alignment.CenterHorizontally),
            enabled = state.isContinueEnabled,
            onClick = { onChange(SignUpEvent.OnSignUpClicked) }
        )
    }
}
