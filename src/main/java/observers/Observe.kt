/*
 * Ties Rx Observables and coroutine Flows to a LifecycleOwner or a CompositeDisposable, so screen
 * code gets values without handling subscriptions itself. Every variant ends in one of the
 * owner-based observe functions or the disposable-based one. The extension forms only reorder
 * arguments, and JvmName keeps their JVM signatures apart. A fragment is routed through
 * boundOwner, so its subscription ends with its view rather than with the fragment.
 */
package observers

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Delivers every value of [source] to [onNext] on the main thread until the owner is destroyed.
 * A fragment that has a view is bound to its view's lifecycle.
 */
fun <T : Any> observe(owner: LifecycleOwner, source: Observable<T>, onNext: (T) -> Unit) {
    // The owner is chosen once, at subscription time, so a fragment observed before its view
    // exists stays bound to the fragment itself.
    val lifecycleOwner = owner.boundOwner()
    val disposable = source
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { onNext(it) }
    // Disposal happens only on destroy, so values keep arriving while the owner is merely stopped.
    lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            disposable.dispose()
        }
    })
}

@JvmName("observeFlow")
fun <T> observe(owner: LifecycleOwner, source: Flow<T>, onNext: (T) -> Unit) {
    // lifecycleScope is cancelled when the owner is destroyed, which ends the collection, and it
    // collects on the main dispatcher.
    owner.boundOwner().lifecycleScope.launch {
        source.collect { onNext(it) }
    }
}

@JvmName("observeOn")
fun <T : Any> LifecycleOwner.observe(source: Observable<T>, onNext: (T) -> Unit) = observe(this, source, onNext)

@JvmName("observeFlowOn")
fun <T> LifecycleOwner.observe(source: Flow<T>, onNext: (T) -> Unit) = observe(this, source, onNext)

fun <T : Any> LifecycleOwner.observeEvents(source: Observable<T>, onEvent: (T) -> Unit) = observe(this, source, onEvent)

@JvmName("observeFlowEvents")
fun <T> LifecycleOwner.observeEvents(source: Flow<T>, onEvent: (T) -> Unit) = observe(this, source, onEvent)

fun <T : Any> Observable<T>.observe(owner: LifecycleOwner, onNext: (T) -> Unit) = observe(owner, this, onNext)

@JvmName("observeFlowIn")
fun <T> Flow<T>.observe(owner: LifecycleOwner, onNext: (T) -> Unit) = observe(owner, this, onNext)

/** Delivers every value of [source] to [onNext] on the main thread until [disposables] is cleared. */
fun <T : Any> observe(source: Observable<T>, disposables: CompositeDisposable, onNext: (T) -> Unit) {
    // Here the caller owns the subscription's lifetime: the subscription lasts until the caller
    // clears or disposes disposables.
    disposables.add(source.observeOn(AndroidSchedulers.mainThread()).subscribe { onNext(it) })
}

@JvmName("observeInto")
fun <T : Any> Observable<T>.observe(disposables: CompositeDisposable, onNext: (T) -> Unit) = observe(this, disposables, onNext)

/**
 * A fragment without a view, like any other owner, is used as it is.
 */
internal fun LifecycleOwner.boundOwner(): LifecycleOwner =
    if (this is Fragment && view != null) viewLifecycleOwner else this
