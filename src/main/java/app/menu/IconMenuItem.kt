/*
 * Draws one dropdown row: the icon, an 8 dp gap, then the label. Tapping anywhere on the row calls
 * onClick.
 */
package app.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/** Shows a [DropdownMenuItem] with an [icon] followed by [text]. */
@Composable
internal fun showIconMenuItem(
    icon: Painter,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    DropdownMenuItem(
        onClick = onClick,
        modifier = modifier,
    ) {
        // The icon has no content description, so accessibility services skip it and read only the
        // text.
        Image(
            painter = icon,
            contentDescription = null
        )

        Spacer(modifier = Modifier.width(8.dp))

        Text(text = text)
    }
}
