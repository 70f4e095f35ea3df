package app.binding

import android.view.View
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.disposables.CompositeDisposable
import sheets.SheetContent
import text.UiText

/** A bottom-sheet step in the form the ride-creation steps use: its title and [bindFragment]. */
interface BindingDelegate<F : Fragment> : SheetContent<F> {
    val title: UiText

    fun bindFragment(fragment: F, view: View, disposables: CompositeDisposable)

    fun bindToView(fragment: F, view: View) = Unit

    override fun onViewCreated(fragment: F, view: View) = bindToView(fragment, view)

    override val sheetConfig: UiText? get() = title

    override fun bind(fragment: F, view: View, disposables: CompositeDisposable) = bindFragment(fragment, view, disposables)
}
