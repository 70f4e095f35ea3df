package binding

import android.view.View
import androidx.fragment.app.Fragment
import app.map2.RideCreationFragment
import disposables.DisposableScope
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import sheets.SheetContent
import text.UiText

/** A screen shown in a fragment's container: its layout, its title and how it binds to its views. */
interface ScreenBinding {
    val layoutId: Int
    val stateSpec: UiText

    fun bind(fragment: Fragment, view: View, disposables: DisposableScope)

    fun release(fragment: Fragment, view: View) = Unit
}

/** The screen shown as a step of the ride-creation screen's bottom sheet, its title spoken. */
fun ScreenBinding.asSheetContent(): SheetContent<RideCreationFragment> = object : SheetContent<RideCreationFragment> {
    override val layoutId: Int = this@asSheetContent.layoutId
    override val sheetConfig: UiText = stateSpec

    override fun bind(fragment: RideCreationFragment, view: View, disposables: CompositeDisposable) =
        this@asSheetContent.bind(fragment, view, disposables)
}

/** Subscribes [onNext] until [disposables] is cleared or disposed. */
fun <T : Any> Observable<T>.subscribe(disposables: CompositeDisposable, onNext: (T) -> Unit) {
    disposables.add(subscribe { onNext(it) })
}
