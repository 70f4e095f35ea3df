/*
 * Wraps Material's Checkbox, passing every argument through unchanged and replacing only the
 * checked box colour and the checkmark colour with values from AppTheme2.
 */
package app.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.theme.AppTheme2

/**
 * Kotlin form of PaymentComposables.java, whose compiled composable Kotlin callers cannot call.
 */
object PaymentComposables {

    /**
     * A checkbox in the theme's checked and checkmark colours.
     */
    @Composable
    fun Content(
        checked: Boolean,
        onCheckedChange: ((Boolean) -> Unit)?,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    ) {
        // Passing null for onCheckedChange leaves the checkbox non-clickable. The default
        // interaction source is remembered per call site, so each checkbox keeps its own press
        // state. Colours are read from AppTheme2 on every composition.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = modifier,
            enabled = enabled,
            interactionSource = interactionSource,
            colors = CheckboxDefaults.colors(
                checkedColor = AppTheme2.colors().checkedColor(),
                checkmarkColor = AppTheme2.colors().checkmarkColor(),
            ),
        )
    }
}
