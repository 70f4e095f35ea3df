package app.ui.delegate

import android.view.View
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.disposables.CompositeDisposable
import sheets.SheetContent
import text.UiText

/** A bottom-sheet step in the form the details steps use: its [screenSpec] title and [bindView]. */
interface ViewDelegate<F : Fragment> : SheetContent<F> {
    val screenSpec: UiText

    fun bindView(fragment: F, view: View, disposables: CompositeDisposable)

    override val sheetConfig: UiText? get() = screenSpec

    override fun bind(fragment: F, view: View, disposables: CompositeDisposable) = bindView(fragment, view, disposables)
}
