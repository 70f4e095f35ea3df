package app.di

/**
 * Equality compares header, every hop in order, and bottom by value.
 */
data class BookingContentModel(
    val header: BookingHeaderModel,
    val hops: List<BookingHopModel>,
    val bottom: BookingBottomModel,
)
