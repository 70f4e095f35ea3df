package model

import app.tracking.events.AnalyticsEvent
import text.UiText

/** A dialog with two buttons; a button's [Button.action] goes to the view model, its event to analytics. */
data class DialogData(
    private val title: UiText,
    private val message: UiText,
    private val positiveButton: Button,
    private val negativeButton: Button,
) {
    fun title() = title

    fun message() = message

    fun positiveButton() = positiveButton

    fun negativeButton() = negativeButton

    data class Button(private val text: UiText, private val action: Any?, private val event: AnalyticsEvent) {
        fun text() = text

        fun action() = action

        fun event() = event
    }
}
