/*
 * Opens date pickers from a fragment manager. Two overloads are offered: one forwards to the app's
 * own picker with a title and an initial date. The other builds a Material date picker limited by
 * calendar constraints and reports the confirmed date.
 */
package datepicker

import androidx.fragment.app.FragmentManager
import app.datepicker.showDatePicker
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker

object DatePickerHelper {
    /**
     * Passes all four arguments straight through to showDatePicker.
     */
    fun show(fragmentManager: FragmentManager, title: String, initiallySelectedDate: Long, onSelected: (Long) -> Unit) =
        showDatePicker(fragmentManager, title, initiallySelectedDate, onSelected)

    /** A date picker limited to the days [constraints] allow; a confirmed date goes to onSelected in epoch milliseconds. */
    fun show(fragmentManager: FragmentManager, constraints: CalendarConstraints, selectionDate: Long, onSelected: (Long) -> Unit) =
        MaterialDatePicker.Builder.datePicker()
            .setCalendarConstraints(constraints)
            .setSelection(selectionDate)
            .build()
            .apply { addOnPositiveButtonClickListener { onSelected(it) } }
            .show(fragmentManager, "date_picker")
}
