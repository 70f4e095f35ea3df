/*
 * Names the discounts section title and the date picker title string ids.
 */
package app.discounts

import strings.R

object PersonalDiscountsStrings {
    val title: Int = R.string.section_discount
    val validFromDatePickerTitle: Int = R.string.valid_from_date_picker_title
}
