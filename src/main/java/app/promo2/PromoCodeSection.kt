/*
 * Renders a promo-code entry form with a text field, an optional error caption, and Skip and Apply
 * buttons. The typed text lives in local remembered state, while the error and the Apply label
 * come from the passed-in MissingEmailState. Each user action goes to the caller through onClick
 * as a MessageCenterListener event. Every edit or clear sends PromoUpdated, so the caller can
 * recompute state.error. The caller receives the code itself only with Apply.
 */
package app.promo2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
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
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import text.resolveText
import strings.StringRes
import text.UiText
import app.ui.LabeledOutlinedTextField
import app.ui.TextButton
import promocode.PromoCodeErrorRes
import promocode.MissingEmailState

@Composable
fun PromoCodeInput(state: MissingEmailState, onClick: (MessageCenterListener) -> Unit) {
    // Remembered so the same requester survives recomposition; it only works once attached to the
    // field's modifier below.
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so it runs once when the composable first enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // Hide the keyboard even though the field requests focus
    val keyboardController = LocalSoftwareKeyboardController.current
    // The safe call makes this a no-op when no keyboard controller is available.
    LaunchedEffect(Unit) { keyboardController?.hide() }
    // Resets to empty whenever the composable leaves and re-enters composition, because remember
    // does not persist beyond it.
    var promoCodeText by remember { mutableStateOf("") }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The stored value is formatPromoCode's output, not the raw input, so the visual
        // transformation sees formatted text. Unlike the Apply button, the IME action checks only
        // that the text is not blank, not state.error.
        LabeledOutlinedTextField(
            value = promoCodeText,
            label = UiText.fromResource(PromoCodeErrorRes.promoCodeLabel),
            onValueChange = { text -> promoCodeText = formatPromoCode(text); onClick(MessageCenterListener.PromoUpdated) },
            modifier = Modifier
                .focusRequester(focusRequester)
                .fillMaxWidth(),
            textStyle = MaterialTheme.typography.body1,
            placeholder = UiText.fromString("####-####-####-####"),
            keyboardType = KeyboardType.Ascii,
            error = state.error != null,
            visualTransformation = PromoCodeVisualTransformation(),
            trailingIcon = {
                // Clears the entered code
                IconButton(onClick = { promoCodeText = ""; onClick(MessageCenterListener.PromoUpdated) }) {
                    Icon(Icons.Default.Clear, contentDescription = null)
                }
            },
            onImeAction = {
                if (!promoCodeText.isBlank()) onClick(MessageCenterListener.Apply(promoCodeText))
            }
        )
        // Copied to a local so the null check smart-casts it for resolveText.
        val error = state.error
        if (error != null) {
            Text(
                text = resolveText(error),
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.caption
            )
        }
        Spacer(Modifier.height(16.dp))
        // Row with Skip and Apply buttons
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Skip button
            TextButton(stringResource(StringRes.skip), onClick = { onClick(MessageCenterListener.Skip); })

            // Keeps at least 8dp between the buttons when SpaceBetween has no spare width. Apply
            // is enabled only for non-blank text with no error, so "   " leaves it disabled.
            Spacer(Modifier.width(8.dp))

            // Apply button
            TextButton(
                resolveText(state.message),
                enabled = (!promoCodeText.isBlank() && state.error == null)
            ) { onClick(MessageCenterListener.Apply(promoCodeText)); }
        }
    }
}
