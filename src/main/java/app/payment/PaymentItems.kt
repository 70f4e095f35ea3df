package app.payment

/**
 * Stores items with information about the currently available payment options.
 */
data class PaymentItems(
    val sepaItem: PaymentListItem? = null,
    val cardsItem: PaymentListItem? = null,
    val passesItem: PaymentListItem? = null,
    val creditItem: PaymentListItem? = null,
    val paypalItem: PaymentListItem? = null,
    val selvaTecAccount: PaymentListItem? = null
)
