package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/**
 * Material theme with the colour scheme of the current light or dark mode and the app's type
 * scale.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = AppTheme.buildColorScheme(isSystemInDarkTheme(), currentComposer, 0).colors,
        typography = AppTypography.getTypography(),
        content = content,
    )
}
