/*
 * Turns a payment method into display text. Card, PayPal and SEPA labels pass through, while Cash,
 * InVehicle and ServiceCredits use fixed resources. Only DETAILED cards are rebuilt from their
 * label and expiry into a summary resource.
 */
package app.payment2

import app.res.CardStrings
import payment.model.PaymentMethod
import strings.StringRes
import text.UiText

class PaymentMethodFormatter : FormatPaymentMethodAction {

  override fun formatPaymentMethod(
    paymentMethod: PaymentMethod,
    formatStyle: FormatStyle,
  ): UiText = when (paymentMethod) {
    is PaymentMethod.CreditCard -> when (formatStyle) {
      FormatStyle.DETAILED -> formatDetailedCard(paymentMethod)
      else -> UiText.fromText(paymentMethod.label)
    }

    is PaymentMethod.PayPal -> UiText.fromText(paymentMethod.label)
    is PaymentMethod.SepaDebit -> UiText.fromText(paymentMethod.label)
    PaymentMethod.Cash -> UiText.fromResource(StringRes.payment_cash)
    PaymentMethod.InVehicle -> UiText.fromResource(StringRes.payment_other)
    PaymentMethod.ServiceCredits -> UiText.fromResource(StringRes.payment_voucher)
  }

  private fun formatDetailedCard(card: PaymentMethod.CreditCard): UiText {
    val expiry = card.expiry ?: return UiText.fromText(card.label)
    // After the brackets are removed, the label is split on '*': "(1234*VISA)" gives last digits
    // 1234 and brand VISA, while a label with no '*' leaves the brand empty.
    val parts = card.label.replace("(", "").replace(")", "").split("*")
    val last4Digits = parts[0].trim()
    val brand = if (parts.size > 1) parts[1].trim() else ""

    val month = padTwoDigits(expiry.monthValue)
    // Example: an expiry of 2027-03 gives month 03 and year 27.
    val year = padTwoDigits(expiry.year % 100)

    return UiText.fromResource(CardStrings.format_card_summary, last4Digits, brand, month, year)
  }

  private fun padTwoDigits(number: Int): String {
    return if (number < 10) "0$number" else "$number"
  }
}
