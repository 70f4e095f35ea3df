/*
 * Wraps the Material text button in two variants: one tinted with the theme accent color and a
 * caller-chosen text style, and one with Material's default colors and style. Both pass enabled
 * through, so the Material button blocks clicks and applies its own disabled look.
 */
package app.ui

import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextButton as MaterialTextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme

/**
 * The style defaults to the ambient LocalTextStyle at the call site, so callers inherit the
 * surrounding text style unless they pass one.
 */
@Composable
fun StyledTextButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: TextStyle = LocalTextStyle.current,
    onClick: () -> Unit,
) {
    MaterialTextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(
            contentColor = AppTheme.colors.accent,
        ),
    ) {
        Text(
            text = text,
            modifier = Modifier.semantics {
                // Gives the label node the button role for accessibility services.
                role = Role.Button
            },
            style = style
        )
    }
}

/**
 * Shares its name with Material's TextButton, which is why that one is imported under an alias.
 */
@Composable
fun TextButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    MaterialTextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
    ) {
        Text(
            text = text,
        )
    }
}
