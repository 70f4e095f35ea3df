/*
 * Re-exports one plurals resource ID from the strings module's R class.
 */
package i7

import strings.R

object Plurals {
    val failed_payment_rides_count: Int = R.plurals.failed_payment_rides_count
}
