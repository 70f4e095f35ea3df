package card

/** The card the user typed in the add-card form. */
data class CardDetails(
    val number: String,
    val expiryMonth: Int,
    val expiryYear: Int,
    val cvc: String,
)
