/*
 * Builds a generic dropdown picker on Material's exposed dropdown box: a read-only text field
 * shows the caller's selected string, and an open flag kept in local state decides whether the
 * option list is shown. Choosing an option closes the list and hands the option back, and the
 * field shows a new value only when the caller passes a new selected string.
 */
package app.ui

import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import text.UiText
import text.asString

/**
 * A read-only field showing the selected text; tapping it opens the options, each shown by
 * labelFor, and picking one reports it through onSelected.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> ExposedDropdownMenu(
    selected: String,
    options: List<T>,
    labelFor: (T) -> String,
    onSelected: (T) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: UiText? = null,
    isEnabled: Boolean = true,
) {
    // Starts closed; remember keeps the flag across recompositions.
    var expanded by remember { mutableStateOf(false) }
    // While disabled, expand requests are ignored, so the menu cannot open.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { if (isEnabled) expanded = it },
        modifier = modifier,
    ) {
        TextField(
            value = selected,
            onValueChange = {},
            readOnly = true,
            enabled = isEnabled,
            label = placeholder?.let { { Text(text = it.asString()) } },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
        )
        // The this. prefix picks the box scope's menu rather than this same-named function.
        this.ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // With an empty options list the open menu holds no items.
            options.forEach { option ->
                DropdownMenuItem(onClick = {
                    expanded = false
                    onSelected(option)
                }) {
                    Text(text = labelFor(option))
                }
            }
        }
    }
}
