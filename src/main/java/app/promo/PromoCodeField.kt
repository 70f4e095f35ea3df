/*
 * Renders a promo-code entry screen: a text field shown in upper case with a clear button, an
 * error line, a redeem button and the list of already redeemed codes, all read from the given
 * RedeemState. The typed text lives only in local Compose state and reaches the caller through
 * onClick events: every edit and the clear button send SubmitRequest, while the Done key and the
 * button send FieldEdit carrying the current text. A one-time effect collects the messages flow,
 * can reset the field, focus and keyboard, and then shows each message as a snackbar.
 */
package app.promo

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import app.ui.FilledTextButton
import app.ui.LabeledOutlinedTextField
import common.CommonStrings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.collections.immutable.toImmutableList
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.foundation.layout.Column
import app.theme.AppTheme
import androidx.compose.material.Text as BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import promocode.RedeemState
import redeem.RedeemStrings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.Alignment as LayoutAlignment
import androidx.compose.ui.Modifier
import text.UiText
import text.TextResolver
import androidx.compose.ui.unit.dp
import java.util.Locale

@Composable
fun PromoCodeContent(
    plan: String?,
    state: RedeemState,
    snackbarHostState: SnackbarHostState,
    messages: Flow<Pair<UiText, Boolean>>,
    onClick: (RegistrationChange) -> Unit,
) {
    // Локальный стейт для ввода пользователя
    var promoCodeText by remember { mutableStateOf(plan ?: "") }

    // The field's text is seeded from plan only on first composition; because remember has no key,
    // a later plan value does not replace what the user typed.
    Column(modifier = Modifier.fillMaxSize()) {
        // Only the displayed text is upper-cased, with Locale.ROOT so the result does not depend
        // on device language; promoCodeText and the FieldEdit payload keep the letters as typed.
        LabeledOutlinedTextField(
            label = UiText.CREATOR.fromResource(RedeemStrings.registration_enter_promo_code),
            value = promoCodeText,
            onValueChange = {
                promoCodeText = it
                onClick(RegistrationChange.SubmitRequest)
            },
            error = state.error != null,
            imeAction = ImeAction.Done,
            onImeAction = {
                if (promoCodeText.isNotBlank()) {
                    // Done is ignored for blank input, matching the button's enabled rule below,
                    // so neither path sends FieldEdit with only whitespace.
                    onClick(RegistrationChange.FieldEdit(promoCodeText))
                }
            },
            visualTransformation = VisualTransformation { text ->
                TransformedText(
                    text = AnnotatedString(text.text.uppercase(Locale.ROOT)),
                    offsetMapping = OffsetMapping.Identity
                )
            },
            // Кнопка очистки поля
            trailingIcon = {
                IconButton(
                    onClick = {
                        promoCodeText = ""
                        onClick(RegistrationChange.SubmitRequest)
                    }
                ) {
                    // The clear action has no content description, so accessibility services
                    // announce no label for it.
                    Icon(imageVector = Icons.Filled.Clear, contentDescription = null)
                }
            },
            modifier = Modifier.padding(start = 16.dp, top = 48.dp, end = 16.dp).fillMaxWidth(),
        )

        // The error line appears only while state.error is set; the same condition marks the field
        // as in error and disables the redeem button.
        state.error?.let {
            BasicTextField(
                text = TextResolver.resolve(it),
                color = AppTheme.colors.error,
                style = AppTheme.typography.body2,
                modifier = Modifier.padding(start = 32.dp, top = 4.dp),
            )
        }

        // Enabled only for non-blank text with no current error, so after an error the button
        // stays disabled until state.error is cleared in a later state.
        FilledTextButton(
            text = TextResolver.resolve(state.redeemButtonText),
            enabled = promoCodeText.isNotBlank() && state.error == null,
            modifier = Modifier.align(LayoutAlignment.CenterHorizontally).padding(top = 32.dp),
            onClick = { onClick(RegistrationChange.FieldEdit(promoCodeText)) },
        )

        // Список примененных кодов
        PromoList(
            promos = state.redeemedCodes.toImmutableList(),
            modifier = Modifier.padding(top = 24.dp, bottom = 16.dp),
        )
    }

    // These locals are read during composition and captured by the effect below, which cannot read
    // CompositionLocals itself.
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val context = LocalContext.current

    // Обработка событий/snackbar
    LaunchedEffect(Unit) {
        // Keyed on Unit, the collection starts once and runs for as long as this content stays
        // composed; a different messages flow passed later is not picked up.
        messages.collect { (text, shouldReset) ->
            if (shouldReset) {
                // A true flag empties the field, drops focus and hides the keyboard, which may be
                // null when no software keyboard controller is available.
                promoCodeText = ""
                focusManager.clearFocus()
                keyboard?.hide()
            }

            // showSnackbar suspends until the snackbar is dismissed or times out, so messages are
            // shown one after another rather than replacing each other.
            snackbarHostState.showSnackbar(
                text.asString(context),
                context.getString(CommonStrings.dismiss),
                duration = SnackbarDuration.Long,
            )
        }
    }
}
