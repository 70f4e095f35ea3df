package app.payment

/** Represents a payment action a user may take. */
sealed interface PaymentAction {

    /** Go to the SelvaTec account. */
    data object GoToSelvaTecAccount : PaymentAction

    /** Go to SEPA settings screen. */
    data object GoToSepa : PaymentAction

    /** Go to the cards. */
    data object GoToCards : PaymentAction

    /** Go to the passes. */
    data object GoToPasses : PaymentAction

    /** Enter a code. */
    data object EnterCode : PaymentAction

    /** Buy service credits. */
    data object BuyServiceCredits : PaymentAction

    /** Retry loading. */
    data object Retry : PaymentAction

    /** Go to PayPal settings screen. */
    data object GoToPaypal : PaymentAction

    /** Select from the [options]. */
    data class ShowPurchaseOptions(val options: PurchaseOptions) : PaymentAction
}
