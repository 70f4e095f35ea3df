/*
 * Renders a string in upper case as an accent-coloured label in the overline style, marked as a
 * heading for accessibility services.
 */
package app.ui.forms

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.appColors

@Composable
fun CapsLabel(
    text: String,
    addedModifier: Modifier = Modifier,
) {
    // The caller's modifiers come first, so the heading semantics and the 16 dp horizontal and 12
    // dp vertical padding sit inside any size or background the caller set.
    val updatedModifier = addedModifier.semantics { heading() }
      .padding(horizontal = 16.dp)
      .padding(vertical = 12.dp)

    Text(
        text = text.uppercase(),
        modifier = updatedModifier,
        color = appColors().accent,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.overline,
    )
}
