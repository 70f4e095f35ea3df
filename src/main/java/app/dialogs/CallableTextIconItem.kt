/*
 * Holds an icon id, a label and the action run when it is chosen.
 */
package app.dialogs

import text.UiText

data class CallableTextIconItem(
        val iconId: Int,
        val label: UiText,
        val callback: () -> Unit
)
