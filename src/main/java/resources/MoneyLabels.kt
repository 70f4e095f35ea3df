/*
 * Exposes the Android string resource ids for the fee and tip amount labels as plain Int values.
 */
package resources

object MoneyLabels {
    val feeAmount: Int = R.string.fee_amount
    val tipAmount: Int = R.string.tip_amount
}
