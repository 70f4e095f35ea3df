package events

import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable

/** Passes signals (Unit) to whoever observes at the moment. */
class EventRelay private constructor() {
    private val relay = PublishRelay.create<Unit>()

    fun accept(value: Unit) = relay.accept(value)

    fun observe(): Observable<Unit> = relay.hide()

    companion object {
        fun create(): EventRelay = EventRelay()
    }
}
