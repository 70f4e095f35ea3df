/*
 * Renders a phone-number entry screen: the typed number lives only in local Compose state, while
 * validity, enablement and error text come from PhoneVerificationState. Button taps are reported
 * upward through onClick as RegistrationChange values; the secondary button sends FocusChange and
 * submit sends FieldEdit carrying the current text. Errors arriving on the errors flow are shown
 * as indefinite snackbars. Once the field has been laid out, it receives focus.
 */
package app.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.ui.StyledTextButton
import app.ui.textFieldContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import strings.StringRes
import text.UiText
import app.theme.AppTypography

@Composable
internal fun PhoneEntryContent(
    state: PhoneVerificationState,
    snackbarHostState: SnackbarHostState,
    errors: Flow<UiText>,
    onClick: (onClick: RegistrationChange) -> Unit,
) {
    val phoneFocusRequester = remember { FocusRequester() }
    val keyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current
    // This runs once when the content enters composition, so recompositions leave the keyboard alone.
    LaunchedEffect(Unit) {
        keyboardController?.hide()
    }

    // The number starts empty whenever this content enters composition and is not seeded from
    // state, so submit stays disabled until isPhoneNumberChanged accepts the typed text.
    var phoneNumber by remember {
        mutableStateOf("")
    }
    // onGloballyPositioned runs on every layout pass, but after the first one it only writes true
    // again; an unchanged value does not restart the focus effect keyed on this flag.
    var readyToRequestFocusPhoneField by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Input is locked once state reports the number verified, and isPhoneNumberInvalid
        // switches the field to its error styling alongside the caption below.
        textFieldContent(
            value = phoneNumber,
            label = UiText.titleRes(PageStrings.titleRes),
            onValueChange = {
                phoneNumber = it
            },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned {
                        readyToRequestFocusPhoneField = true
                    }.focusRequester(phoneFocusRequester)
                    .padding(16.dp),
            errorText = UiText.errorRes(state.errorRes()),
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Done,
            isEnabled = state.isNotVerified(),
            isError = state.isPhoneNumberInvalid(),
        )
        // The caption is indented 32.dp to line up with the button row's horizontal padding rather
        // than the field's 16.dp.
        if (state.isPhoneNumberInvalid()) {
            Text(
                text = stringResource(PageStrings.invalidPhoneNumber),
                modifier = Modifier.padding(start = 32.dp),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.caption,
            )
        }
        // The weighted spacer takes all leftover height, pinning the button row to the bottom of
        // the column.
        Spacer(modifier = Modifier.weight(1f))
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            StyledTextButton(
                text = stringResource(StringRes.secondaryButton),
                style = AppTypography.bodyMedium,
                onClick = {
                    onClick(RegistrationChange.FocusChange)
                },
            )
            Spacer(modifier = Modifier.width(32.dp))
            // Submit sends the locally typed text, not a value read from state, so the receiver of
            // onClick decides what happens to it.
            StyledTextButton(
                text = stringResource(StringRes.submitButton),
                enabled = state.isPhoneNumberChanged(phoneNumber),
                style = AppTypography.bodyMedium,
                onClick = {
                    onClick(RegistrationChange.FieldEdit(phoneNumber))
                },
            )
        }
    }
    val context = LocalContext.current
    // Keyed on Unit, so the collector and the context it captured keep running for as long as this
    // content stays composed. With collectLatest, a new error cancels the suspended showSnackbar
    // for the previous one. Otherwise an indefinite snackbar stays until it is dismissed or its
    // action is pressed.
    LaunchedEffect(Unit) {
        errors.collectLatest { error ->
            snackbarHostState.showSnackbar(
                error.asString(context),
                context.getString(StringRes.snackbarAction),
                SnackbarDuration.Indefinite,
            )
        }
    }
    // Focus can only be requested once the field has been laid out.
    LaunchedEffect(readyToRequestFocusPhoneField) {
        if (readyToRequestFocusPhoneField) {
            // This runs only after the flag flips to true, meaning the focusRequester modifier is
            // already attached to a laid-out node.
            phoneFocusRequester.requestFocus()
        }
    }
}
