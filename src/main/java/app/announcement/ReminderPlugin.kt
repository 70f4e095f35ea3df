/*
 * Sends a single reminder notification once a ride is active and its product selection is
 * confirmed. On attach it registers an event source, a reducer and an action on the knot. The
 * source waits for a matching state, loads the voucher notification and emits ReminderLoaded. The
 * reducer leaves state unchanged and attaches a SendReminderEffect, which the action passes to the
 * notification sender.
 */
package app.announcement

import app.booking.VoucherNotificationProvider as RenewableTicketReminderAction
import knot.ActionsBuilder
import knot.ChangeRegistry
import knot.ChangeBuilder
import knot.ChangeResult
import knot.EventsBuilder
import knot.Knot
import app.flow.convert.FlowConverters
import notification.NotificationSender
import ride.ProductSelectionContent
import ride.RideEvent
import flow.Feature
import flow.bindSuspendSource
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class ReminderPlugin(
    private val renewableTicketReminderAction: RenewableTicketReminderAction,
    private val notificationSender: NotificationSender,
) : Feature<RideEvent> {

    override fun attach(knot: Knot<RideEvent>) {
        knot.registerPrime {
            registerHandlers(knot)
        }
    }

    private fun ChangeRegistry<RideEvent, Any, Any>.registerHandlers(knot: Knot<RideEvent>) {
        events { registerEvents(knot) }
        changes { registerChanges() }
        actions { registerActions() }
    }

    private fun EventsBuilder<Any>.registerEvents(knot: Knot<RideEvent>) {
        // first() finishes after one matching state, so the notification loads at most once per
        // subscription, and a null notification yields null instead of an event.
        bindSuspendSource {
            FlowConverters.asFlow(knot.state)
                // Только в активном состоянии (Active)
                .filterIsInstance<RideEvent.ActiveRideState>()
                // И только после подтверждения выбора
                .map { it.selection }
                .filterIsInstance<ProductSelectionContent.Confirmed>()
                // Ждём первого подходящего состояния, затем загружаем напоминание
                .first()
            renewableTicketReminderAction.getVoucherNotification()?.let { notification ->
                ReminderLoaded(notification)
            }
        }
    }

    private fun ChangeBuilder<RideEvent, Any, Any>.registerChanges() {
        reduce<ReminderLoaded> { event -> reduceState(this, event) }
    }

    private fun ChangeBuilder<RideEvent, Any, Any>.reduceState(
        state: RideEvent,
        event: ReminderLoaded
    ): ChangeResult<RideEvent, Any> {
        // The state is returned as is; the reducer only schedules the send as a side effect.
        return state sideEffect SendReminderEffect(event.notification)
    }

    private fun ActionsBuilder<Any, Any>.registerActions() {
        bind<SendReminderEffect> { effect -> effect.sendNotification() }
    }

    private fun SendReminderEffect.sendNotification() {
        notificationSender.send(notification)
    }
}
