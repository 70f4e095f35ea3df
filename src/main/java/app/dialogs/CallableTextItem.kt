/*
 * Holds a display text and the action run when it is chosen.
 */
package app.dialogs

import text.UiText

data class CallableTextItem(
        val text: UiText,
        val callback: () -> Unit
)
