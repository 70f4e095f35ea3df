/*
 * Combines a header, a list of hop entries and a bottom model, with the types renamed through
 * import aliases.
 */
package app.di

import app.di.PaymentSummaryState as BookingHeaderModel
import app.hop.ui.RegistrationChange as BookingHopModel

data class BookingContentModel(
    val header: BookingHeaderModel,
    val hops: List<BookingHopModel>,
    val bottom: BookingBottomModel,
)
