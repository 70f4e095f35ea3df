package app.prebooking

import java.time.Instant
import notification.AppNotification
import text.UiText

/** Where a booking time stands: not asked about yet ([Unchecked]), or what the backend answered ([Validity]). */
sealed interface TimeValidity {
    data object Unchecked : TimeValidity
}

/** What the backend answered on a booking time: bookable, or why not. */
sealed interface Validity : TimeValidity {
    data object Valid : Validity

    /** Not bookable; [notification] is a message to show about it, when there is one. */
    sealed interface Invalid : Validity {
        val notification: UiText?

        data class InPast(override val notification: UiText? = null) : Invalid

        /** Earlier than the product allows; [earliest] is the first bookable time, when known. */
        data class TooEarly(val earliest: Instant?, override val notification: UiText? = null) : Invalid

        data class TooLate(override val notification: UiText? = null) : Invalid
    }
}

/** An in-app notification of [type] with [message] about the booking time. */
fun createNotification(message: UiText, type: AppNotification.NotificationType): AppNotification =
    AppNotification("booking_time_validity", type, UiText.EMPTY, message, false, null)
