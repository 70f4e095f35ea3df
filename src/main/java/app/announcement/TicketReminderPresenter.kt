package app.announcement

import app.booking.SetTicketReminderAcknowledgedAction
import app.booking.ShouldShowTicketReminderAction
import app.di3.DialogAction
import app.di3.DialogEvent
import app.di3.DialogStyle
import app.di3.StringResources
import app.tracking.events.DialogPtTicketScreen
import app.tracking.events.DialogTicketNoCtaTap
import app.tracking.events.DialogTicketYesCtaTap
import app.util3.flatMapMaybeNullable
import bookingoptions.isSingleTicket
import bookingoptions.withSelected
import events.Dispatcher
import fares.availableTickets
import flow.Feature
import mapping.updateBookingOptions
import ride.ProductSelectionContent
import ride.RideEvent
import text.UiText
import tracking.logEvent

class TicketReminderPresenter(
  private val knot: cg.b_2<RideEvent>,
  shouldShowTicketReminderAction: ShouldShowTicketReminderAction,
  private val setTicketReminderAcknowledgedAction: SetTicketReminderAcknowledgedAction,
  dialogEvents: Dispatcher<DialogEvent>,
  disposables: gg.a_2,
) : TicketReminderDelegate, Feature {
  /**
   * The subscription is added to disposables, so it lives until that container is disposed.
   */
  init {
    val subscription = knot.state
        .flatMapMaybeNullable { it.selectStep() }
        .w { it.isTicketReminderStep() }
        .a0(ProductSelectionContent.TicketReminder::class.java)
        .U { shouldShowTicketReminderAction.execute(it.reminderKey, it.reminderFlag) }
        .G { it }
        .C { logEvent(DialogPtTicketScreen) }
        .n0 { shouldShow -> emitTicketReminderChoice(dialogEvents, shouldShow) }
    Cg.a_2.a(disposables, subscription)
  }

  override fun registerChanges(knot: cg.b_2<RideEvent>) {
    knot.k {
      b {
        val reducers = this
        c(TicketReminderChange.EnableTicket::class) { change: TicketReminderChange.EnableTicket ->
          reducers.a(enableSingleTicket(change))
        }
      }
    }
  }

  override fun acknowledge() {
    setTicketReminderAcknowledgedAction.execute()
  }

  override fun enableTicket() {
    // The reminder is acknowledged before EnableTicket is dispatched, so it counts as handled even
    // when no single ticket is found.
    setTicketReminderAcknowledgedAction.execute()
    knot.h().accept(TicketReminderChange.EnableTicket)
  }

  private fun RideEvent.enableSingleTicket(change: TicketReminderChange.EnableTicket): RideEvent {
    val state = this
    return updateBookingOptions(change) {
      // This cast throws unless the state is ActiveRideState when EnableTicket is reduced.
      val ride = (state as RideEvent.ActiveRideState).ride()
      val selectableTickets = availableTickets(ride.options(), true)
      val singleTicket = selectableTickets.find { it.isSingleTicket() }

      // Only the first group changes. With groups [A, B] and single ticket T, the result is [A + T
      // selected, B]. Without a single ticket, the groups stay unchanged.
      val updatedGroups = groups.mapIndexed { index, group ->
        // add the single ticket to the first group if available
        if (index == 0 && singleTicket != null) {
          // The ticket is appended after the group's existing items, marked as selected.
          singleTicket.withSelected(true)
              .let { group.copy(items = group.items + it) }
        } else {
          group
        }
      }

      copy(groups = updatedGroups)
    }
  }

  /**
   * Only an active ride state has a step; every other state yields null and is skipped.
   */
  private fun RideEvent.selectStep(): ProductSelectionContent? {
    return when (this) {
      is RideEvent.ActiveRideState -> step
      else -> null
    }
  }

  private fun ProductSelectionContent.isTicketReminderStep(): Boolean {
    return this is ProductSelectionContent.TicketReminder
  }

  /**
   * Both buttons carry tracking events and dialog actions, so the accept and reject choices are
   * handled elsewhere by action.
   */
  private fun emitTicketReminderChoice(
    dialogEvents: Dispatcher<DialogEvent>,
    shouldShow: Boolean,
  ) = dialogEvents.accept(
      DialogEvent.Dialog(
        style = DialogStyle.ticketReminder,
        positiveButton = DialogEvent.Button(
          text = UiText.fromResource(StringResources.ticketReminderYes),
          tracking = DialogTicketYesCtaTap,
          action = DialogAction.ACCEPT_TICKET_REMINDER,
        ),
        negativeButton = DialogEvent.Button(
          text = UiText.fromResource(StringResources.ticketReminderNo),
          tracking = DialogTicketNoCtaTap,
          action = DialogAction.REJECT_TICKET_REMINDER,
        ),
      ),
  )

  sealed class TicketReminderChange {
    data object EnableTicket : TicketReminderChange()
  }
}
