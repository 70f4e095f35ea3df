/*
 * Turns the loaded product lists of an active ride into notifications that are sent out. The
 * announcement stream reads the knot's state and wraps each new set of notifications in a
 * NewAnnouncement change. The reducer keeps the state as it is and attaches a ShowAnnouncement
 * action. The action binding then hands that list to the notification sender. Ride state is never
 * modified by this feature.
 */
package app.announcement

import flow.Feature
import knot.ActionsBuilder
import knot.ChangeBuilder
import knot.ChangeRegistry
import knot.ClassEffectBinding
import knot.EventsBuilder
import knot.Knot
import notification.AppNotification as Notification
import notification.NotificationSender
import ride.ProductSelectionContent
import ride.RideEvent
import io.reactivex.rxjava3.core.Observable
import app.rx.mapNotNull
import knot.add
import knot.withAction
import knot.reduce

/**
 * Listens to any booking step change and extracts any notifications from the [RideEvent.ActiveRideState].
 */
class AnnouncementFeature(
    private val notificationSender: NotificationSender
) : Feature<RideEvent> {

    override fun attach(knot: Knot<RideEvent>) {
        knot.registerPrime {
            bindFeature(knot, this@AnnouncementFeature, this)
        }
    }

    /**
     * Registers events, changes and actions on the same registry. The change reducer emits the
     * action that the binding in registerShowAnnouncement consumes, so all three must be
     * registered together for a notification to be sent.
     */
    private fun bindFeature(knot: Knot<RideEvent>, feature: AnnouncementFeature, registerPrime: ChangeRegistry<RideEvent, Any, Any>) {
        with(registerPrime) {
            events { registerEvents(knot, this) }
            changes { registerChanges(this) }
            actions { registerShowAnnouncement(feature, this) }
        }
    }

    private fun registerShowAnnouncement(feature: AnnouncementFeature, actions: ActionsBuilder<Any, Any>) {
        with(actions) {
            // The binding matches actions by class, so only ShowAnnouncement actions reach
            // sendNotifications.
            add(
                ClassEffectBinding(AnnouncementAction.ShowAnnouncement::class.java) { action -> sendNotifications(feature, action) }
            )
        }
    }

    private fun sendNotifications(feature: AnnouncementFeature, action: AnnouncementAction.ShowAnnouncement) {
        feature.notificationSender.send(action.notifications)
    }

    private fun registerEvents(knot: Knot<RideEvent>, events: EventsBuilder<Any>) {
        events.source {
            announcementStream(knot)
        }
    }

    private fun announcementStream(knot: Knot<RideEvent>): Observable<AnnouncementChange> {
        // distinct remembers every notification value seen on this subscription, not just the last
        // one. A value already announced is therefore not announced again, even when other values
        // came in between: a sequence A, B, A sends A and B once each.
        return knot.state.ofType(RideEvent.ActiveRideState::class.java)
            .map(RideEvent.ActiveRideState::step)
            .ofType(ProductSelectionContent.Products.Loaded::class.java)
            .mapNotNull {
                it.content.notifications
            }
            .distinct()
            .map {
                AnnouncementChange.NewAnnouncement(it.toAnnouncements())
            }
    }

    private fun registerChanges(changes: ChangeBuilder<RideEvent, Any, Any>) {
        // The reducer returns the current state untouched together with the action, so
        // announcements have no effect on the ride state itself.
        changes.reduce(AnnouncementChange.NewAnnouncement::class) { change ->
            changes.withAction(this, AnnouncementAction.ShowAnnouncement(change.notifications))
        }
    }

    private sealed class AnnouncementChange {
        data class NewAnnouncement(val notifications: List<Notification>) : AnnouncementChange()
    }

    private sealed class AnnouncementAction {
        data class ShowAnnouncement(val notifications: List<Notification>) : AnnouncementAction()
    }
}
