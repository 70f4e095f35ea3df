/*
 * Wraps Material's OutlinedTextField as a fixed single-line input: the caller supplies the value
 * and change handler, the label always renders, and the placeholder slot exists only when a
 * placeholder is given. Keyboard type and action key come from the parameters, defaulting to plain
 * text with Done.
 */
package app.ui

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import text.UiText
import text.asString

/**
 * A single-line outlined text field with a label; the keyboard's action key runs onImeAction.
 */
@Composable
fun LabeledOutlinedTextField(
    value: String,
    label: UiText,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current,
    placeholder: UiText? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Done,
    error: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: @Composable (() -> Unit)? = null,
    onImeAction: () -> Unit = {},
) {
    // error only switches the field to error colours and shows no message. Being single-line,
    // Enter triggers the keyboard action rather than inserting a newline. visualTransformation
    // changes only how the value is displayed, for example masking, while onValueChange still
    // receives the raw text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        label = { Text(text = label.asString()) },
        placeholder = placeholder?.let { { Text(text = it.asString()) } },
        trailingIcon = trailingIcon,
        isError = error,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = KeyboardActions { onImeAction() },
        singleLine = true,
    )
}
