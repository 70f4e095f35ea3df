/*
 * Draws a list row with a main text, an optional subtext, an icon and an optional end icon,
 * followed by a thin light-gray divider inset 72 dp. Each text is measured against the screen
 * width to see whether it fits on one line, and any wrap pushes the divider down by 12 dp.
 */
package app.lounge

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import app.util3.toPx
import rows.ListItemRow

/**
 * Whether the text fits on one line in the screen width left over
 * after the row's fixed insets and, if present, its action.
 */
@Composable
private fun fitsOneLine(text: String, hasAction: Boolean): Boolean {
    val config = LocalConfiguration.current
    // Horizontal space taken from the screen width: 88 dp of fixed insets, or 138 dp when an
    // action is shown.
    val fillConstraints = 24.dp + 64.dp + if (hasAction) 50.dp else 0.dp
    // For example, a 360 dp screen with an action leaves 222 dp, which is converted to pixels and
    // used as the paragraph's maximum width.
    val fillSpace = (config.screenWidthDp - fillConstraints.value).toPx().toInt()
    val paragraph = Paragraph(
        text = text,
        style = MaterialTheme.typography.body1,
        constraints = Constraints(maxWidth = fillSpace),
        density = LocalDensity.current,
        fontFamilyResolver = LocalFontFamilyResolver.current
    )
    return paragraph.lineCount == 1
}

@Composable
fun TitledMessageContent(
    mainText: String,
    subText: String?,
    iconRes: Int,
    modifier: Modifier = Modifier,
    endIcon: @Composable() (() -> Unit)? = null
) {
    Column {
        ListItemRow(
            modifier,
            iconRes,
            if (subText != null) {
                { Text(text = subText) }
            } else null,
            true,
            endIcon
        ) {
            Text(text = mainText)
        }
        val mainFits = fitsOneLine(mainText, endIcon != null)
        // Null when there is no subtext, so the `!= false` check below treats a missing subtext as
        // fitting.
        val subFits = if (subText != null) fitsOneLine(subText, endIcon != null) else null
        val topPadding = if (mainFits && subFits != false) 0.dp else 12.dp
        Divider(
            modifier = Modifier.padding(start = 72.dp, top = topPadding),
            color = Color.LightGray,
            thickness = 0.5.dp
        )
    }
}
