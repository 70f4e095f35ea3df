package app.dialogs

import text.UiText

/** What a screen's dialog shows: a progress indicator, or a message. */
sealed class DialogAction {
    data class Progress(val visible: Boolean) : DialogAction()
    data class Message(val text: UiText) : DialogAction()
}
