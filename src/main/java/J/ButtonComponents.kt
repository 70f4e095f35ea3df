package J

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.ui.FilledTextButton

/**
 * Design-system buttons.
 */
object ButtonComponents {

    /**
     * A filled button in the given colour; without onClick it shows as disabled.
     */
    @Composable
    fun Button(label: String, onClick: (() -> Unit)?, color: Color) {
        FilledTextButton(
            text = label,
            enabled = onClick != null,
            containerColor = color,
            onClick = { onClick?.invoke() },
        )
    }
}
