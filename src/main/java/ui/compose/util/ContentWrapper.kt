/*
 * Wraps composable content in AppTheme2 and a Surface filled with the theme's background color,
 * matching the scaffold screens.
 */
package ui.compose.util

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppTheme2
import app.theme.colors

@Composable
internal fun wrapContent(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    AppTheme2 {
        Surface(
            modifier = modifier,
            color = colors.background,
            content = content
        )
    }
}
