package signals

import com.jakewharton.rxrelay3.PublishRelay
import com.jakewharton.rxrelay3.Relay
import io.reactivex.rxjava3.core.Observer

/**
 * A relay of one-shot signals: every value given to it goes to the observers subscribed at that
 * moment, nothing is replayed and it never terminates.
 */
open class Signaler<T : Any> : Relay<T>() {

    private val relay = PublishRelay.create<T>()

    override fun accept(value: T) = relay.accept(value)

    fun emit(value: T) = accept(value)

    fun signal(value: T) = accept(value)

    fun handle(value: T) = accept(value)

    fun publish(value: T) = accept(value)

    fun onNext(value: T) = accept(value)

    override fun hasObservers(): Boolean = relay.hasObservers()

    override fun subscribeActual(observer: Observer<in T>) = relay.subscribe(observer)

    companion object {
        fun <T : Any> create(): Signaler<T> = Signaler()
    }
}
