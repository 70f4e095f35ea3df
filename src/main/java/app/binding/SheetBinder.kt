package app.binding

import android.view.View
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.disposables.CompositeDisposable
import sheets.SheetContent
import text.UiText

/** A bottom-sheet step whose layout is also its [order]: its title and [bindContent]. */
interface SheetBinder<F : Fragment> : SheetContent<F> {
    val order: Int

    val title: UiText

    override val layoutId: Int get() = order

    fun bindContent(fragment: F, view: View, disposables: CompositeDisposable)

    override val sheetConfig: UiText? get() = title

    override fun bind(fragment: F, view: View, disposables: CompositeDisposable) = bindContent(fragment, view, disposables)
}
