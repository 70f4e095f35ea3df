package app.datepicker

import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.MaterialDatePicker

/** Today, as the date picker counts it: midnight UTC, in epoch milliseconds. */
fun initialDatePickerSelection(): Long = MaterialDatePicker.todayInUtcMilliseconds()

/** Shows a date picker starting at selection; a confirmed date goes to onSelected in epoch milliseconds. */
fun showDatePicker(fragmentManager: FragmentManager, title: String, selection: Long, onSelected: (Long) -> Unit) {
    MaterialDatePicker.Builder.datePicker()
        .setTitleText(title)
        .setSelection(selection)
        .build()
        .apply { addOnPositiveButtonClickListener { onSelected(it) } }
        .show(fragmentManager, "date_picker")
}
