/*
 * Draws a text button as a floating action button with a minimum size and a centered, horizontally
 * padded label. While disabled it swaps to theme grey colors and ignores clicks in its own handler
 * instead of turning off the underlying button.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * The caller's containerColor and contentColor apply only while enabled; when disabled, darkII and
 * dark are always used.
 */
@Composable
fun FilledTextButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    containerColor: Color = AppTheme.colors.darkAutumn,
    contentColor: Color = AppTheme.colors.snow,
    onClick: () -> Unit,
) {
    // Default and pressed elevation are both 2dp, so pressing does not visibly lift the button.
    FloatingActionButton(
        // The button stays clickable while disabled; the click is just ignored.
        onClick = { if (enabled) onClick() },
        modifier = modifier.sizeIn(
            minWidth = 116.dp,
            minHeight = 36.dp
        ),
        backgroundColor = if (enabled) containerColor else AppTheme.colors.darkII,
        contentColor = if (enabled) contentColor else AppTheme.colors.dark,
        elevation = FloatingActionButtonDefaults.elevation(
            defaultElevation = 2.dp,
            pressedElevation = 2.dp,
        )
    ) {
        // The 26dp start and end padding plus the 116dp minimum width keep short labels on a wide
        // button.
        Box(
            modifier = Modifier.padding(
                start = 26.dp,
                end = 26.dp
            ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
            )
        }
    }
}
