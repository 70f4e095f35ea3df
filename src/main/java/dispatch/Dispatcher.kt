package dispatch

import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.Relay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

/**
 * Hands out the app's instance of a type once it is ready: accepting Unit (the readiness signal)
 * publishes the instance to [updates], also to subscribers that come later.
 */
class Dispatcher<T : Any>(private val provide: () -> T) : Relay<Unit>() {
    private val ready = BehaviorRelay.create<Unit>()

    override fun accept(value: Unit) = ready.accept(value)

    override fun hasObservers(): Boolean = ready.hasObservers()

    override fun subscribeActual(observer: Observer<in Unit>) = ready.subscribe(observer)

    fun updates(): Observable<T> = ready.map { provide() }

    companion object {
        @PublishedApi
        internal val instances = mutableMapOf<Class<*>, () -> Any>()

        /** The app registers how to get each instance, e.g. `register<PaymentLauncher> { stripeModule.launcher() }`. */
        inline fun <reified T : Any> register(noinline provide: () -> T) {
            instances[T::class.java] = provide
        }

        inline fun <reified T : Any> instance(): Dispatcher<T> =
            Dispatcher { T::class.java.cast(instances.getValue(T::class.java)())!! }
    }
}
