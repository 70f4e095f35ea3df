/*
 * Bundles a host reference, a fixed current instant, resources and date, range, address, money and
 * payment-method formatters into one immutable holder.
 */
package app.di.core

import address.format.AddressFormatter
import android.content.res.Resources
import app.di2.DateFormatter
import app.di2.RangeFormatter
import app.payment2.FormatPaymentMethodAction
import app.payment2.MoneyFormatter
import java.time.Instant

/**
 * now is a stored value, not read from a clock.
 */
class ReceiptFormatters(
    val host: Any?,
    val now: Instant,
    val resources: Resources,
    val timeFormatter: DateFormatter,
    val timeRangeFormatter: RangeFormatter,
    val addressFormatter: AddressFormatter,
    val formatMoneyAction: MoneyFormatter,
    val formatPaymentMethodAction: FormatPaymentMethodAction,
)
