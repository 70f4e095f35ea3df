/*
 * Draws a checkbox followed by its text in one vertically centred row, and makes the row, not the
 * checkbox, the toggleable element with the checkbox role.
 */
package app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/**
 * A checkbox with its text; the whole row toggles it.
 */
@Composable
fun CheckboxRow(
    text: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = modifier.toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null onCheckedChange leaves the checkbox display-only, so each tap is handled once, by
        // the row's toggleable.
        Checkbox(checked = checked, onCheckedChange = null)
        Text(text = text)
    }
}
