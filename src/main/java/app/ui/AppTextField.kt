/*
 * Renders a Material outlined text field with a label resolved from UiText, optionally followed by
 * a caption. The caller owns the value and updates it in onValueChange. isError both marks the
 * field and colours the caption.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import text.UiText
import text.asString

/**
 * An outlined text field with its label and, below it, an optional supporting text in the error
 * colour while isError.
 */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: UiText,
    isError: Boolean = false,
    supportingText: UiText? = null,
    imeAction: ImeAction = ImeAction.Default,
    singleLine: Boolean = false,
) {
    // modifier goes on the Column, so sizing and padding apply to the field and caption together,
    // not to the field alone.
    Column(modifier = modifier) {
        // imeAction is the only keyboard option set; the keyboard type keeps its default.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            label = { Text(text = label.asString()) },
            isError = isError,
            keyboardOptions = KeyboardOptions(imeAction = imeAction),
            singleLine = singleLine,
        )
        // Without supportingText nothing is drawn below the field. With it, the caption is
        // indented 16dp and uses the error colour only while isError, onSurface otherwise.
        if (supportingText != null) {
            Text(
                text = supportingText.asString(),
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                color = if (isError) MaterialTheme.colors.error else MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.caption,
            )
        }
    }
}
