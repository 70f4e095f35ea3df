package app.events

import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

/**
 * A queue of one-off events for the screen (snackbar texts, navigation, dialogs): features accept
 * them, the screen observes them.
 */
class Dispatcher<T : Any> : Consumer<T> {
    private val relay = PublishRelay.create<T>()

    override fun accept(event: T) = relay.accept(event)

    fun observe(): Observable<T> = relay.hide()
}
