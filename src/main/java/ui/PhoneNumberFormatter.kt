package ui

import android.telephony.PhoneNumberUtils
import java.util.Locale

object PhoneNumberFormatter {
    /** The country calling code sent with a number that the user typed without one. */
    const val DEFAULT_COUNTRY_CODE = "+49"

    fun format(phoneNumber: String): String =
        PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().country) ?: phoneNumber
}
