/*
 * Holds what one failed-payment row shows and the event sent when it is tapped.
 */
package failedpayment

import text.UiText

data class FailedPaymentListItem(
    val headline: UiText,
    val subtitles: List<CharSequence>,
    val itemClickEvent: CountryInfo
)
