/*
 * A stateless row of a title, which takes all free width, and a checkbox at its end. The caller
 * owns checked and must change it in onCheckChanged for the box to toggle.
 */
package components

import androidx.compose.foundation.layout.Row
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun ChannelRow(
    title: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    onCheckChanged: (Boolean) -> Unit,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(text = title, modifier = Modifier.weight(1f))
        Checkbox(checked = checked, onCheckedChange = onCheckChanged)
    }
}
