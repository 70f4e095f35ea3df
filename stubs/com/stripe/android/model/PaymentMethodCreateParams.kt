// Stands in for Stripe's com.stripe.android.model.PaymentMethodCreateParams (Stripe Android SDK,
// not served here): a card or a SEPA debit account with its billing details.
package com.stripe.android.model

data class PaymentMethodCreateParams(
    val type: String,
    val card: Card? = null,
    val sepaDebit: SepaDebit? = null,
    val billingDetails: PaymentMethod.BillingDetails? = null,
) {
    data class Card(val number: String, val expiryMonth: Int, val expiryYear: Int, val cvc: String)

    data class SepaDebit(val iban: String)

    companion object {
        @JvmStatic
        fun create(card: Card, billingDetails: PaymentMethod.BillingDetails? = null) =
            PaymentMethodCreateParams("card", card = card, billingDetails = billingDetails)

        @JvmStatic
        fun create(sepaDebit: SepaDebit, billingDetails: PaymentMethod.BillingDetails) =
            PaymentMethodCreateParams("sepa_debit", sepaDebit = sepaDebit, billingDetails = billingDetails)
    }
}
