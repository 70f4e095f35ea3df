/*
 * Lays out a bar inside a Surface as one column: a row with a filled button on the left and a bold
 * heading on the right, an optional right-aligned sub text, and a centred text button at the
 * bottom. Each control reports taps only through its own callback. The enabled flag governs only
 * the filled button, and buttonEnabled governs only the sub text. Default arguments leave the sub
 * text inert and its tap a no-op.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.theme.appColors

@Composable
fun drawBar(
    topText: String,
    subText: String,
    buttonText: String,
    fabText: String,
    iconRes: Int,
    enabled: Boolean,
    selected: Boolean,
    onFabClick: () -> Unit,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonEnabled: Boolean = false,
    onTextClick: () -> Unit = { }
) {
    Surface(modifier = modifier) {
        // The bottom inset is 8dp against 16dp on the other sides, so the bottom button's own 8dp
        // top padding gives the lower part even spacing.
        Column(
            modifier = Modifier.padding(
                start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp
            )
        ) {
            Row {
                FilledTextButton(
                    fabText,
                    enabled = enabled,
                    onClick = onFabClick
                )
                // weight(1f) lets the heading take all width the button leaves, so long text wraps
                // and End alignment holds it to the right edge.
                Text(
                    text = topText,
                    modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                    style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Bold),
                    textAlign = TextAlign.End
                )
            }
            // The sub text is a link that is only clickable and highlighted when buttonEnabled is set
            if (subText.isNotEmpty()) {
                // With an empty subText nothing is emitted, and the bottom button sits 8dp under
                // the row.
                Text(
                    text = subText,
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .align(Alignment.End)
                        .clickable(enabled = buttonEnabled, role = Role.Button, onClick = onTextClick),
                    style = MaterialTheme.typography.subtitle2.copy(fontWeight = FontWeight.Medium),
                    textAlign = TextAlign.End,
                    color = if (buttonEnabled) {
                        appColors().accent
                    } else {
                        colorResource(R.color.text_disabled)
                    }
                )
            }
            // The button is centred on its own, whatever alignment the heading and sub text use.
            TextButton(
                buttonText,
                Modifier.align(Alignment.CenterHorizontally).padding(top = 8.dp),
                selected,
                onClick = onButtonClick
            )
        }
    }
}
