/*
 * Formats a payment method as UI text in a short or detailed style, where implementers supply only
 * formatPaymentMethod.
 */
package app.payment2

import payment.model.PaymentMethod
import text.UiText

typealias FormatStyle = FormatPaymentMethodAction.Style

interface FormatPaymentMethodAction {

  fun formatPaymentMethod(paymentMethod: PaymentMethod, formatStyle: FormatStyle = FormatStyle.SHORT): UiText

  /**
   * This forwards unchanged, so the two methods always agree, and both default to SHORT.
   */
  fun format(paymentMethod: PaymentMethod, style: Style = Style.SHORT): UiText = formatPaymentMethod(paymentMethod, style)

  enum class Style { SHORT, DETAILED }
}
