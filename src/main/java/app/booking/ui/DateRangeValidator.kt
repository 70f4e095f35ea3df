/*
 * Lets a Material date picker accept only dates from start to end, both inclusive, and keeps that
 * range when the constraint is parcelled: writeToParcel writes start then end, and the creator
 * reads them back in that order.
 */
package app.booking.ui

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

internal class DateRangeValidator(
    private val start: Long,
    private val end: Long
) : CalendarConstraints.DateValidator {

    override fun isValid(date: Long): Boolean {
        // With start 100 and end 200, both 100 and 200 pass, while 99 and 201 fail.
        return date <= end && start <= date
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(start)
        dest.writeLong(end)
    }

    class DateRangeValidatorCreator : Parcelable.Creator<DateRangeValidator> {
        override fun createFromParcel(source: Parcel): DateRangeValidator {
            // Kotlin evaluates arguments left to right, so the first long read becomes start,
            // which matches the write order.
            return DateRangeValidator(source.readLong(), source.readLong())
        }

        override fun newArray(size: Int): Array<DateRangeValidator?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateRangeValidator> = DateRangeValidatorCreator()
    }
}
