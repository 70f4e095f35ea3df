/*
 * Stacks a full-width single-line text field, an optional progress bar and an optional error
 * message in one column; the column takes the caller's modifier.
 */
package app.ui

import androidx.compose.material.LinearProgressIndicator
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import text.UiText
import text.asString

@Composable
fun textField(
    value: String,
    error: UiText?,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    isLoading: Boolean = false,
) {
    Column(modifier = modifier) {
        // Input is disabled while loading. Any non-null error both puts the field in error colours
        // and is shown below it.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            isError = error != null,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            singleLine = true,
        )
        if (isLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        // When loading and an error coincide, the message appears under the bar.
        error?.let { Text(text = it.asString()) }
    }
}
