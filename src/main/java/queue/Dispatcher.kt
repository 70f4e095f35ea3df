package queue

import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable

/** A queue of URLs to open: each accepted value goes to the current subscribers of [events]. */
class Dispatcher private constructor() {
    private val relay = PublishRelay.create<String>()

    fun accept(value: String) = relay.accept(value)

    fun events(): Observable<String> = relay

    companion object {
        fun create(): Dispatcher = Dispatcher()
    }
}
