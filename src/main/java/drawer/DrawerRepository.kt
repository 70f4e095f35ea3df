/*
 * Relays open and close commands and the lock state from any caller to the bound drawer layout,
 * and tracks whether the drawer is open from the layout's own callbacks.
 */
package drawer

import app.tracking.events.AnalyticsEvent
import events.DrawerOpenedEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The navigation drawer's state, shared by the screens that open, close or lock it.
 */
class DrawerRepository {

    sealed interface Command {
        data class Open(val animate: Boolean) : Command
        data class Close(val animate: Boolean) : Command
    }

    /**
     * A PublishSubject, so a command sent while nothing is subscribed is dropped.
     */
    private val commands = PublishSubject.create<Command>()
    /**
     * Starts unlocked and replays the latest state to each new subscriber.
     */
    private val locked = BehaviorSubject.createDefault(false)
    private val analyticsEvents = PublishSubject.create<AnalyticsEvent>()
    /**
     * Set only by the layout callbacks and by close(); openDrawer() leaves it false until
     * onOpened() reports the drawer open.
     */
    private var open = false

    fun openDrawer(animate: Boolean = true) {
        commands.onNext(Command.Open(animate))
    }

    /**
     * Returns whether the drawer was open.
     */
    fun close(animate: Boolean = true): Boolean {
        // Nothing is sent when the drawer is already closed, so the return value tells the caller
        // whether a close was requested.
        if (!open) return false
        open = false
        commands.onNext(Command.Close(animate))
        return true
    }

    fun lock() {
        locked.onNext(true)
    }

    fun unlock() {
        locked.onNext(false)
    }

    fun commands(): Observable<Command> = commands

    fun locked(): Observable<Boolean> = locked.distinctUntilChanged()

    fun analyticsEvents(): Observable<AnalyticsEvent> = analyticsEvents

    fun onOpened() {
        open = true
        analyticsEvents.onNext(DrawerOpenedEvent)
    }

    fun onClosed() {
        open = false
    }
}
