/*
 * Opens a Material date picker in which the user toggles any number of days between startDate and
 * endDate, starting from the given dates, and hands the chosen days to onDatesSelected when the
 * user confirms.
 */
package app.booking.ui

import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker

fun showDatesPicker(
    fragmentManager: FragmentManager,
    dates: List<Long>,
    startDate: Long,
    endDate: Long,
    onDatesSelected: (List<Long>) -> Unit,
) {
    val multipleDatesSelector = MultiDateSelector()
    multipleDatesSelector.setSelection(dates)

    val datePicker = MaterialDatePicker.Builder
        .customDatePicker(multipleDatesSelector)
        .setCalendarConstraints(
            CalendarConstraints.Builder()
                .setValidator(DateRangeValidator(startDate, endDate))
                .setStart(startDate)
                .setEnd(endDate)
                .build()
        )
        .build()

    datePicker.addOnPositiveButtonClickListener {
        onDatesSelected(multipleDatesSelector.getSelectedDays().toList())
    }
    // showNow commits the dialog at once, so the lookup by the same tag below finds it and its
    // view already exists.
    datePicker.showNow(fragmentManager, "datesPicker")

    val dialog = fragmentManager.findFragmentByTag("datesPicker")
    // Hides the header toggle so the picker stays in calendar mode.
    dialog?.requireView()?.findViewById<View>(com.google.android.material.R.id.mtrl_picker_header_toggle)?.visibility = View.GONE
}
