/*
 * Groups lifecycle-bound observe calls for RxJava observables and flows under one object. Every
 * variant except the Flow form of observeLatest forwards to observers.observe unchanged, so the
 * state, event and latest variants all behave alike apart from that one.
 */
package flows

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import observers.boundOwner
import observers.observe as observeIn

object FlowObserver {

    fun <T : Any> observe(owner: LifecycleOwner, source: Observable<T>, onNext: (T) -> Unit) =
        observeIn(owner, source, onNext)

    fun <T> observe(owner: LifecycleOwner, source: Flow<T>, onNext: (T) -> Unit) =
        observeIn(owner, source, onNext)

    fun <T : Any> observeState(owner: LifecycleOwner, source: Observable<T>, onNext: (T) -> Unit) =
        observeIn(owner, source, onNext)

    fun <T> observeState(owner: LifecycleOwner, source: Flow<T>, onNext: (T) -> Unit) =
        observeIn(owner, source, onNext)

    fun <T : Any> observeEvent(owner: LifecycleOwner, source: Observable<T>, onEvent: (T) -> Unit) =
        observeIn(owner, source, onEvent)

    fun <T> observeEvent(owner: LifecycleOwner, source: Flow<T>, onEvent: (T) -> Unit) =
        observeIn(owner, source, onEvent)

    /**
     * This Observable form has no cancel-on-newer behaviour; it is the same plain observe.
     */
    fun <T : Any> observeLatest(owner: LifecycleOwner, source: Observable<T>, onNext: (T) -> Unit) =
        observeIn(owner, source, onNext)

    /** A value still being handled when a newer one arrives is cancelled. */
    fun <T> observeLatest(owner: LifecycleOwner, source: Flow<T>, onNext: suspend (T) -> Unit) {
        // Runs in the lifecycleScope of the owner that boundOwner returns, so collection stops
        // when that scope is cancelled.
        owner.boundOwner().lifecycleScope.launch { source.collectLatest { onNext(it) } }
    }
}
