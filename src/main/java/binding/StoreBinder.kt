package binding

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** Ties a store (or any disposable) to a container, so it is disposed together with it. */
object StoreBinder {
    fun bind(container: CompositeDisposable, disposable: Disposable) {
        container.add(disposable)
    }
}

fun CompositeDisposable.bind(disposable: Disposable) = StoreBinder.bind(this, disposable)
