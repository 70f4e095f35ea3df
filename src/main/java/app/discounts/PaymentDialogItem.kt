/*
 * Pairs a displayable label with the payment method passed on when that row is confirmed.
 */
package app.discounts

import text.UiText

data class PaymentDialogItem(
  val text: UiText,
  val paymentMethod: PaymentMethod,
)
