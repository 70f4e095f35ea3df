/*
 * Implements a Material date picker selector that holds a set of independently chosen days rather
 * than a single date or a range. Tapping a day toggles it in or out of the set, and the set keeps
 * insertion order. The selection counts as complete once it holds at least one day. Ranges,
 * display strings, errors and text input are left empty.
 */
package app.booking.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.util.Pair
import app.booking.R
import app.theme.resolveThemeAttribute
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.OnSelectionChangedListener
import java.text.SimpleDateFormat
import kotlinx.parcelize.Parcelize

@Parcelize
internal class MultiDateSelector(private var dates: MutableSet<Long> = LinkedHashSet()) :
    DateSelector<List<Long>> {

    override fun getDefaultTitleResId(): Int = R.string.date_picker_title

    override fun getSelectionDisplayString(context: Context): String = ""

    override fun getSelectedDays(): Collection<Long> = dates.toCollection(ArrayList())

    override fun setSelection(selection: List<Long>) {
        // Replaces the set rather than merging into it; toMutableSet keeps the list's order and
        // drops duplicates, so [5, 3, 5] becomes {5, 3}.
        dates = selection.toMutableSet()
    }

    override fun getSelectionContentDescription(context: Context): String = ""

    override fun getError(): String? = null

    override fun setTextInputFormat(format: SimpleDateFormat?) = Unit

    override fun getDefaultThemeResId(context: Context): Int = resolveThemeAttribute(
        context, com.google.android.material.R.attr.materialCalendarTheme, MaterialDatePicker::class.java.canonicalName
    )

    override fun getSelectedRanges(): Collection<Pair<Long, Long>> = ArrayList()

    override fun isSelectionComplete(): Boolean = dates.isNotEmpty()

    override fun getSelection(): List<Long> = dates.toList()

    override fun onCreateTextInputView(
        layoutInflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?,
        constraints: CalendarConstraints,
        selectionChangedListener: OnSelectionChangedListener<List<Long>>,
    ): View {
        // Text input mode shows only an empty frame, and showDatesPicker hides the toggle that
        // would switch to it. The parent group must not be null.
        val tv = FrameLayout(group!!.context)
        return tv
    }

    override fun select(selection: Long) {
        // A second tap on the same day removes it, so selecting 5, 7, 5 leaves only 7.
        if (dates.contains(selection)) {
            dates.remove(selection)
        } else {
            dates.add(selection)
        }
    }
}
