package app.dialogs

import ui.UiText

/**
 * One entry of createListDialog: its label and the callback run when that entry is tapped.
 */
data class CallableTextItem(
        val text: UiText,
        val callback: () -> Unit
)
