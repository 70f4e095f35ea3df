/*
 * Draws a 56dp circular Material 3 surface with a 6dp shadow and centres the caller's content in
 * it.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme2

/** A round floating button: filled with the primary colour while enabled, plain otherwise. */
@Composable
fun SurfaceButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    // enabled also goes to Surface, so a disabled button ignores taps as well as changing colour.
    Surface(
        onClick = onClick,
        modifier = modifier.size(56.dp),
        enabled = enabled,
        shape = CircleShape,
        color = if (enabled) AppTheme2.colors.primary else AppTheme2.colors.surface,
        shadowElevation = 6.dp,
    ) {
        // Content is drawn inside the surface, so it is clipped to the circle.
        Box(contentAlignment = Alignment.Center) { content() }
    }
}
