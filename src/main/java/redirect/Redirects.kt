package redirect

import navigation.Destination

/** The payment menu's rows, as destinations: the saved cards. */
object HelpRedirect : Destination

/** The SEPA accounts. */
object SupportRedirect : Destination

/** The PayPal accounts. */
object PrivacyRedirect : Destination

/** The passes (personal discounts) for sale. */
object FaqRedirect : Destination

/** Buying service credits. */
object CreditsTermsRedirect : Destination

/** The SelvaTec account form, then the screen that adds a method of [type]. */
data class RedirectionContract(val type: RedirectionType) : Destination {
    enum class RedirectionType { CARD, SEPA_DEBIT, PAYPAL, BACK }
}
