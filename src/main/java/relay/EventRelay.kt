package relay

import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable

/** Hands each event to whoever listens at that moment; nothing is kept for later listeners. */
class EventRelay<T : Any> private constructor(private val relay: PublishRelay<T>) {
    fun accept(event: T) = relay.accept(event)

    fun asObservable(): Observable<T> = relay.hide()

    companion object {
        fun <T : Any> create(): EventRelay<T> = EventRelay(PublishRelay.create())
    }
}
