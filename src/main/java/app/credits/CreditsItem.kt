/*
 * Holds one credit-package row: selection flag, texts and tap callback.
 */
package app.credits

import text.UiText

data class CreditsItem(
    val isSelected: Boolean,
    val valueText: UiText,
    val youPayText: UiText,
    val callback: () -> Unit,
)
