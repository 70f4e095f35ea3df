package datepicker

import androidx.fragment.app.FragmentManager
import app.datepicker.showDatePicker

object DatePickerHelper {
    fun show(fragmentManager: FragmentManager, title: String, initiallySelectedDate: Long, onSelected: (Long) -> Unit) =
        showDatePicker(fragmentManager, title, initiallySelectedDate, onSelected)
}
