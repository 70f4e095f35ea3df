package app.booking

import app.constraint.TicketConstraints
import app.constraint.TicketOption
import app.options.InitialBookingOptions
import preferences.BooleanPreference
import selection.PassengerSelection

/** Whether the ticket reminder is to be shown for the product's constraints and the chosen options. */
interface ReminderConstraint {
    fun isSatisfied(constraints: TicketConstraints, options: InitialBookingOptions): Boolean

    fun execute(reminderKey: TicketConstraints, reminderFlag: InitialBookingOptions): Boolean =
        isSatisfied(reminderKey, reminderFlag)
}

typealias ShouldShowTicketReminderAction = ReminderConstraint

/** Stores that the ticket reminder was shown, so it is not shown again. */
class SetTicketReminderAcknowledgedAction(private val hasShownTicketReminder: BooleanPreference) {
    fun execute() {
        hasShownTicketReminder.value = true
    }
}

/** Stores that the user acknowledged the payment-method reminder. */
class SetPaymentMethodReminderAcknowledgedAction(private val hasAcknowledgedPaymentMethodReminder: BooleanPreference) {
    fun execute() {
        hasAcknowledgedPaymentMethodReminder.value = true
    }
}

/** A passenger's type is what the ticket constraints are checked against. */
internal val PassengerSelection.constraints: List<TicketOption> get() = listOf(passengerType)
