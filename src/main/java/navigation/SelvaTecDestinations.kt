package navigation

/** The provider's web page that adds a card to the user's SelvaTec account. */
data class CardDestination(val redirectUrl: String) : Destination

/** The provider's web page that adds a SEPA account to the user's SelvaTec account. */
data class SepaDebitDestination(val redirectUrl: String) : Destination

/** Adding a PayPal account to the user's SelvaTec account. */
object PaypalDestination : Destination
