/*
 * Decides whether a ticket reminder is due. This is true only when some constraint is a ticket
 * constraint, no ticket option is chosen and the reminder preference is still false.
 */
package app.booking

import app.options.InitialBookingOptions
import app.constraint.TicketConstraints
import app.constraint.TicketOption
import app.constraint.isTicketConstraint
import preferences.BooleanPreference

internal class ReminderConstraintImpl(
    private val hasShownTicketReminder: BooleanPreference,
) : ReminderConstraint {
    override fun isSatisfied(
        constraints: TicketConstraints,
        options: InitialBookingOptions,
    ): Boolean {
        val hasTicketConstraint = constraints.items.any { it.isTicketConstraint() }
        return hasTicketConstraint && options.ticketOption() == null && hasShownTicketReminder.value.not()
    }

    /**
     * Only the first selection is examined; no selections, or no ticket constraint in it, gives
     * null, which counts as no ticket chosen.
     */
    private fun InitialBookingOptions.ticketOption(): TicketOption? {
        return selections.firstOrNull()
            ?.constraints
            ?.firstOrNull { it.isTicketConstraint() }
    }
}
