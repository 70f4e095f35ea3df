package sheets

import android.view.View
import androidx.fragment.app.Fragment
import com.dormeria.lib.dynamic.bottom.sheet.DynamicBottomSheet
import io.reactivex.rxjava3.disposables.CompositeDisposable
import text.UiText

/** One step shown in the screen's dynamic bottom sheet: its layout, its spoken title and its binding. */
interface SheetContent<F : Fragment> {
    val layoutId: Int
    val sheetConfig: UiText?

    fun bind(fragment: F, view: View, disposables: CompositeDisposable)

    fun layout(): Int = layoutId

    fun announcement(): UiText? = sheetConfig

    fun onViewCreated(fragment: F, view: View) = Unit

    fun attach(fragment: F, bottomSheet: DynamicBottomSheet, disposables: CompositeDisposable) =
        bind(fragment, bottomSheet.requireContent(), disposables)
}
