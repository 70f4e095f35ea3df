/*
 * Lets a lifecycle owner observe a flow or an observable through observers.observe. It also turns
 * an observable into a flow shared in a given scope.
 */
package flows

import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.rx3.asFlow
import observers.observe

/**
 * Receiver form: the owner itself is the lifecycle that gets passed on.
 */
fun <T> LifecycleOwner.observeFlow(flow: Flow<T>, observer: (T) -> Unit) = observe(this, flow, observer)

@JvmName("observeObservable")
fun <T : Any> LifecycleOwner.observeFlow(flow: Observable<T>, observer: (T) -> Unit) = observe(this, flow, observer)

/** Shares the observable's values in [scope] while the returned flow has collectors. */
fun <T : Any> Observable<T>.asFlow(scope: CoroutineScope): Flow<T> =
    asFlow().shareIn(scope, SharingStarted.WhileSubscribed())
