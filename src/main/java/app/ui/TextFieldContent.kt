/*
 * Forwards its parameters to Material's single-line TextField, building keyboard options from the
 * keyboard type and action key and passing the caller's colours through.
 */
package app.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import text.UiText
import text.asString

/**
 * A single-line text field with a label; while isError, the label shows errorText instead.
 */
@Composable
fun textFieldContent(
    value: String,
    label: UiText,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
    errorText: UiText? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(),
) {
    // For example, with isError true and errorText set, the label reads errorText. With isError
    // true but no errorText, the label stays and only the error colours show, and errorText
    // without isError is ignored. readOnly keeps the field focusable and selectable, unlike
    // isEnabled false, which blocks interaction.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = isEnabled,
        readOnly = readOnly,
        label = { Text(text = (if (isError && errorText != null) errorText else label).asString()) },
        isError = isError,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        singleLine = true,
        colors = colors,
    )
}
