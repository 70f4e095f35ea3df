/*
 * Keeps every loaded app notification and emits them one at a time on notificationsStream.
 * Notifications arrive as Notifications events, either from the provider's live stream or from an
 * incident fetch started by fetchNotifications. Both lists first drop non-persistent notifications
 * whose ids are in the dismissed repository. When nothing is showing, the reducer picks the first
 * notification not yet dismissed and requests a ShowNotification action, whose effect pushes it to
 * the stream. Calling dismiss marks the notification dismissed, stores its id unless it is
 * persistent, and shows the next undismissed one.
 */
package app.main

import flow.logKnotEvents
import incidents.IncidentProvider
import notification.AppNotification
import notification.DismissedNotificationsRepository
import notification.NotificationProvider
import rides.RideSeriesResult
import rideseries.RideSeriesNotifier
import knot.ClassActionBinding
import knot.ClassEffectBinding
import knot.Store
import knot.StoreFactory
import knot.action
import knot.dispatcher
import knot.effect
import knot.initial
import knot.to
import knot.unexpected
import knot.withEffect
import base.BaseViewModel

/**
 * Loads notifications and shows them one at a time, skipping notifications
 * that were dismissed before.
 *
 * Ride series notifications are passed on to [delegateRideSeriesNotifier].
 */
class GlobalNotifications(
  private val incidentProvider: IncidentProvider,
  private val notificationProvider: NotificationProvider,
  private val dismissedNotificationsRepository: DismissedNotificationsRepository,
  private val delegateRideSeriesNotifier: RideSeriesNotifier
) : BaseViewModel(), RideSeriesNotifier {

  /**
   * Initial lasts until the first Notifications event; Ready then holds every notification seen,
   * those dismissed in this instance, and the one showing, or null when none is.
   */
  private sealed class State {
    data object Initial : State()

    data class Ready(val currentlyShowingNotification: AppNotification? = null,
        val dismissedNotifications: Set<AppNotification> = setOf(),
        val allNotifications: Set<AppNotification> = setOf()) : State()
  }

  private sealed class Event {
    data class Notifications(val notifications: Set<AppNotification>) : Event()
    data class DismissNotification(val notification: AppNotification) : Event()
    data object FetchNotifications : Event()
  }

  /**
   * Fetch is turned back into events, while the other two actions run as effects that produce no
   * event.
   */
  private sealed class Action {
    data object Fetch : Action()
    data class ShowNotification(val notification: AppNotification) : Action()
    data class StoreDismissedNotificationId(val notificationId: String) : Action()
  }

  override fun observeRideSeries(rideSeriesId: String): RideSeriesResult =
    delegateRideSeriesNotifier.observeRideSeries(rideSeriesId)


  /**
   * Fed only by the ShowNotification effect, so it carries each notification chosen for display.
   */
  private val notificationsSubject = signals.Signaler.create<AppNotification>()
  val notificationsStream: io.reactivex.rxjava3.core.Observable<AppNotification> = notificationsSubject

  private val store: Store<State, Event> = StoreFactory.create<State, Event, Action> { val storeBuilder = this
    storeBuilder.logKnotEvents("GlobalNotifications")
    storeBuilder.state { initial(State.Initial) }
    storeBuilder.changes { val changeBuilder = this
      changeBuilder.reduce { event -> val currentState = this
        when (currentState) {
          State.Initial -> {
            when (event) {
              // The state is unchanged here; the fetched list arrives later as a Notifications
              // event.
              Event.FetchNotifications -> changeBuilder.to(currentState, Action.Fetch)
              is Event.Notifications -> {
                // No dismissals exist yet, so the first notification is shown unchecked: {A, B}
                // gives Ready(all {A, B}, showing A) plus ShowNotification(A), and an empty set
                // gives Ready with nothing showing and no action.
                val newState = State.Ready(allNotifications = event.notifications.toSet())
                val nextNotification = event.notifications.firstOrNull { notification -> true }
                if (nextNotification != null) {
                  changeBuilder.to(
                      newState.copy(currentlyShowingNotification = nextNotification),
                      Action.ShowNotification(nextNotification)
                  )
                } else {
                  changeBuilder.to(newState)
                }
              }

              is Event.DismissNotification -> changeBuilder.unexpected(currentState, event)
            }
          }

          is State.Ready -> {
            when (event) {
              Event.FetchNotifications -> changeBuilder.to(currentState, Action.Fetch)
              is Event.Notifications -> {
                // Set union keeps earlier notifications ahead of new ones and equal ones only
                // once, so allNotifications only grows; while something is showing, new arrivals
                // wait here for a dismissal.
                val notifications = currentState.allNotifications + event.notifications
                if (currentState.currentlyShowingNotification == null) {
                  val nextNotification = notifications.firstOrNull { notification ->
                    !currentState.dismissedNotifications.contains(notification)
                  }
                  val newState = currentState.copy(
                      currentlyShowingNotification = nextNotification,
                      allNotifications = notifications
                  )
                  if (nextNotification == null) {
                    changeBuilder.to(newState)
                  } else {
                    changeBuilder.to(newState, Action.ShowNotification(nextNotification))
                  }
                } else {
                  changeBuilder.to(currentState.copy(allNotifications = notifications))
                }
              }

              is Event.DismissNotification -> {
                val dismissedNotifications =
                  currentState.dismissedNotifications + event.notification
                // The scan covers all notifications, so with all {A, B} and A showing, dismissing
                // A shows B, and dismissing B leaves nothing showing and requests no show action.
                val nextNotification = currentState.allNotifications.firstOrNull { notification ->
                  !dismissedNotifications.contains(notification)
                }
                // A persistent notification is hidden only through the in-memory dismissed set, so
                // a new instance shows it again; other notifications also get their id stored.
                val effect = if (event.notification.isPersistent) {
                  null
                } else {
                  Action.StoreDismissedNotificationId(event.notification.id)
                }
                val newState = currentState.copy(
                    currentlyShowingNotification = nextNotification,
                    dismissedNotifications = dismissedNotifications,
                )
                // The id store is attached as an extra effect next to the optional show action.
                changeBuilder.to(newState, nextNotification?.let { Action.ShowNotification(it) })
                    .withEffect(effect)
              }
            }
          }
        }
      }
    }
    storeBuilder.actions { val actionBuilder = this
      actionBuilder.action(
          ClassActionBinding(Action.Fetch::class.java) { fetches -> fetches.performDismissFetch() }
      )
      // Dismissed ids go to the repository, and each shown notification is pushed to
      // notificationsStream.
      actionBuilder.effect(
          ClassEffectBinding(Action.StoreDismissedNotificationId::class.java, this@GlobalNotifications::dismissNotification)
      )
      actionBuilder.effect(
          ClassEffectBinding(Action.ShowNotification::class.java, this@GlobalNotifications::storeDismissedId)
      )
    }
    storeBuilder.events { val eventBuilder = this
      eventBuilder.source(this@GlobalNotifications::fetchNotificationsStream)
    }
  }

  fun dismiss(notification: AppNotification) {
    store.dispatcher().accept(Event.DismissNotification(notification))
  }

  fun fetchNotifications() {
    store.dispatcher().accept(Event.FetchNotifications)
  }

  init {
    // Disposes the store together with the view model.
    disposables.add(store)
  }

  /**
   * switchMapMaybe drops a still-running fetch when a newer Fetch arrives, and a fetch that
   * completes empty adds no event.
   */
  private fun io.reactivex.rxjava3.core.Observable<Action.Fetch>.performDismissFetch(): io.reactivex.rxjava3.core.Observable<Event> =
      switchMapMaybe(this@GlobalNotifications::fetchVisibleNotifications)

  /**
   * The Fetch value is not used; the incident list, filtered like the live stream, becomes the
   * event.
   */
  private fun fetchVisibleNotifications(action: Action.Fetch): io.reactivex.rxjava3.core.Maybe<Event> =
      incidentProvider.incidents()
          .map { notifications ->
            Event.Notifications(notifications.filterVisibleNotifications().toSet())
          }

  private fun dismissNotification(action: Action.StoreDismissedNotificationId) {
    dismissedNotificationsRepository.add(action.notificationId)
  }

  private fun storeDismissedId(action: Action.ShowNotification) {
    notificationsSubject.accept(action.notification)
  }

  private fun fetchNotificationsStream(): io.reactivex.rxjava3.core.Observable<Event> = notificationProvider.notifications()
      .map { notifications ->
        Event.Notifications(notifications.filterVisibleNotifications().toSet())
      }

  // Non-persistent notifications that were dismissed before stay hidden.
  private fun List<AppNotification>.filterVisibleNotifications(): List<AppNotification> {
    // Persistent notifications always pass, and the dismissed ids are read as each list is
    // filtered, so ids stored later only affect later lists.
    return filterNot {
      !it.isPersistent && it.id in dismissedNotificationsRepository.dismissedIds()
    }
  }
}
