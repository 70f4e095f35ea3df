package app.di3

import android.view.View
import app.tracking.events.AnalyticsEvent
import text.UiText

/** What a reminder dialog's button or dismissal does on the ride-creation screen. */
enum class DialogAction {
    ACCEPT_TICKET_REMINDER,
    REJECT_TICKET_REMINDER,
    CONFIRM_PAYMENT_METHOD_REMINDER,
    REJECT_PAYMENT_METHOD_REMINDER,
}

/** The texts a kind of reminder dialog shows. */
class DialogStyle(val title: UiText?, val message: UiText?) {
    companion object {
        @JvmField
        val ticketReminder = DialogStyle(
            UiText.fromResource(R.string.ticket_reminder_title),
            UiText.fromResource(R.string.ticket_reminder_message),
        )
    }
}

/** A reminder dialog for the ride-creation screen: its content, up to two buttons, and the action run on dismissal. */
sealed class DialogEvent {
    abstract val primary: Button?
    abstract val secondary: Button?
    abstract val action: DialogAction?

    data class Button(val text: UiText, val tracking: AnalyticsEvent, val action: DialogAction?) {
        val analyticsEvent: AnalyticsEvent get() = tracking
    }

    /** A dialog with its own view. */
    class Custom(
        val view: View,
        override val primary: Button? = null,
        override val secondary: Button? = null,
        override val action: DialogAction? = null,
    ) : DialogEvent()

    /** A dialog of a title and a message. */
    open class Texts(
        val title: UiText?,
        val message: UiText?,
        override val primary: Button?,
        override val secondary: Button?,
        override val action: DialogAction? = null,
    ) : DialogEvent()

    /** A text dialog built from a style or from its own title and description. */
    class Dialog(
        style: DialogStyle? = null,
        title: UiText? = style?.title,
        description: UiText? = style?.message,
        positiveButton: Button? = null,
        negativeButton: Button? = null,
        primary: Button? = positiveButton,
        ternary: Button? = negativeButton,
    ) : Texts(title, description, primary, ternary)
}
