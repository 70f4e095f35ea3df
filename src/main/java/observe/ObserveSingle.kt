package observe

import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Single
import observers.observe

/** Delivers the single's value to [onSuccess] on the main thread unless the owner is destroyed first. */
fun <T : Any> LifecycleOwner.observeSingle(single: Single<T>, onSuccess: (T) -> Unit) =
    observe(this, single.toObservable(), onSuccess)
