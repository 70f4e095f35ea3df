package binding

import android.view.View
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import text.UiText

/** A screen shown in a fragment's container: its layout, its title and how it binds to its views. */
interface ScreenBinding {
    val layoutId: Int
    val stateSpec: UiText

    fun bind(fragment: Fragment, view: View, disposables: CompositeDisposable)
}

/** Subscribes [onNext] until [disposables] is cleared or disposed. */
fun <T : Any> Observable<T>.subscribe(disposables: CompositeDisposable, onNext: (T) -> Unit) {
    disposables.add(subscribe { onNext(it) })
}
