package lifecycle

import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Observable

/** Delivers the stream's values on the main thread until the owner (a fragment's view, where it has one) is destroyed. */
context(owner: LifecycleOwner)
fun <T : Any> Observable<T>.observe(onNext: (T) -> Unit) = observers.observe(owner, this, onNext)

/** Like [observe], but only changed values, so a view animates once per change. */
context(owner: LifecycleOwner)
fun <T : Any> Observable<T>.observeAnimated(onNext: (T) -> Unit) = distinctUntilChanged().observe(onNext)
