/*
 * Shows a ticket reminder dialog when a ride reaches the ticket-reminder step and, on acceptance,
 * adds a selected single ticket to the booking options. The init subscription watches knot state,
 * asks the reminder action whether to show it, logs the screen and posts the dialog event; the
 * passed CompositeDisposable owns it. acknowledge and enableTicket both record the
 * acknowledgement, and enableTicket also queues an EnableTicket change, which only the reducer
 * registered in attach turns into new state.
 */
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
import app.events.Dispatcher
import fares.availableTickets
import flow.Feature
import knot.Knot
import knot.reduce
import mapping.updateBookingOptions
import ride.ProductSelectionContent
import ride.RideEvent
import text.UiText
import tracking.logEvent

class TicketReminderPresenter(
  private val knot: Knot<RideEvent>,
  shouldShowTicketReminderAction: ShouldShowTicketReminderAction,
  private val setTicketReminderAcknowledgedAction: SetTicketReminderAcknowledgedAction,
  dialogEvents: Dispatcher<DialogEvent>,
  disposables: io.reactivex.rxjava3.disposables.CompositeDisposable,
) : TicketReminderDelegate, Feature<RideEvent> {
  init {
    // Non-active states are dropped. distinctUntilChanged keys on whether the step is a reminder,
    // so several reminder steps in a row trigger once, while leaving and re-entering the step
    // triggers again.
    val subscription = knot.state
        .flatMapMaybeNullable { it.selectStep() }
        .distinctUntilChanged { it.isTicketReminderStep() }
        .ofType(ProductSelectionContent.TicketReminder::class.java)
        .map { shouldShowTicketReminderAction.execute(it.reminderKey, it.reminderFlag) }
        .filter { it }
        .doOnNext { logEvent(DialogPtTicketScreen) }
        .subscribe { shouldShow -> emitTicketReminderChoice(dialogEvents, shouldShow) }
    // Clearing the owner's disposables stops the dialog trigger.
    disposables.add(subscription)
  }

  override fun attach(knot: Knot<RideEvent>) {
    knot.registerPrime {
      changes {
        val reducers = this
        reduce(TicketReminderChange.EnableTicket::class) { change: TicketReminderChange.EnableTicket ->
          with(reducers) { enableSingleTicket(change).only }
        }
      }
    }
  }

  override fun acknowledge() {
    setTicketReminderAcknowledgedAction.execute()
  }

  override fun enableTicket() {
    setTicketReminderAcknowledgedAction.execute()
    // Acknowledgement is stored before the change is queued.
    knot.change.accept(TicketReminderChange.EnableTicket)
  }

  private fun RideEvent.enableSingleTicket(change: TicketReminderChange.EnableTicket): RideEvent {
    val state = this
    return updateBookingOptions(change) {
      // Precondition: the state must be an ActiveRideState, otherwise the cast throws.
      val ride = (state as RideEvent.ActiveRideState).ride()
      val selectableTickets = availableTickets(ride.options(), true)
      val singleTicket = selectableTickets.find { it.isSingleTicket() }

      // Example: with groups [A, B] and a single ticket found, A gets the ticket appended as
      // selected and B is unchanged. With no single ticket, or with no groups, the groups come
      // back unchanged.
      val updatedGroups = groups.mapIndexed { index, group ->
        // add the single ticket to the first group if available
        if (index == 0 && singleTicket != null) {
          singleTicket.withSelected(true)
              .let { group.copy(items = group.items + it) }
        } else {
          group
        }
      }

      copy(groups = updatedGroups)
    }
  }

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
   * The dialog content is fixed. Each button pairs its own tracking event with an accept or reject
   * dialog action.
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
