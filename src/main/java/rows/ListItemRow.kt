/*
 * Lays out a full-width row padded 24dp horizontally and 12dp vertically, with everything centred
 * vertically. It draws a 24dp decorative icon with no content description, then a column with the
 * main text above the optional secondary text, then the optional end icon.
 */
package rows

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** A list row: an icon, the main text over an optional second line, and an optional end icon. */
@Composable
fun ListItemRow(
    modifier: Modifier,
    iconRes: Int,
    secondaryText: (@Composable () -> Unit)?,
    singleLineSecondaryText: Boolean,
    endIcon: (@Composable () -> Unit)?,
    text: @Composable () -> Unit,
) {
    Row(modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(24.dp))
        // weight(1f) lets the text column take all the remaining width, which pushes the end icon
        // against the row's end edge.
        Column(Modifier.weight(1f).padding(start = 24.dp)) {
            text()
            secondaryText?.invoke()
        }
        endIcon?.invoke()
    }
}
