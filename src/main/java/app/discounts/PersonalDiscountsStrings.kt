package app.discounts

import strings.R

object PersonalDiscountsStrings {
    val title: Int = R.string.title
    val validFromDatePickerTitle: Int = R.string.valid_from_date_picker_title
}
