/*
 * Converts the internal view state into the UI state the screen renders. The selected payment
 * method becomes text and an icon, and the valid-from caption and the buy flag are derived from
 * the selection.
 */
package app.discounts

import text.UiText
import app.payment2.FormatPaymentMethodAction
import payment.model.PaymentMethod

internal fun PersonalDiscountsViewState.mapToState(
  formatPaymentMethod: FormatPaymentMethodAction
): PersonalDiscountsUiState = when (this) {
  PersonalDiscountsViewState.Loading -> PersonalDiscountsUiState.Loading
  is PersonalDiscountsViewState.Ready -> PersonalDiscountsUiState.Ready(
    personalDiscounts = personalDiscounts,
    selectedItem = selectedItem,
    selectedPaymentMethodText = selectedPaymentMethod.text(formatPaymentMethod),
    selectedPaymentMethodIconRes = selectedPaymentMethod.iconRes(),
    validFromText = selectedItem.validFromText(),
    isBuyEnabled = isBuyEnabled(),
    isPurchasingPersonalDiscount = isPurchasingPersonalDiscount
  )
}

/**
 * Buying needs a selected item, no purchase in progress, a payment method, and a date if the item
 * asks for one. For example, selectDateEnabled true with validFromDate null gives false.
 */
private fun PersonalDiscountsViewState.Ready.isBuyEnabled(): Boolean {
  val selectedItem = selectedItem ?: return false
  return !isPurchasingPersonalDiscount &&
    selectedPaymentMethod != null &&
    (!selectedItem.selectDateEnabled || selectedItem.validFromDate != null)
}

/**
 * Any other type, or no method at all, falls back to the service credits icon.
 */
private fun PaymentMethod?.iconRes() = when (this?.type) {
  PaymentMethod.Type.SERVICE_CREDITS -> LegalResources.ic_service_credits
  PaymentMethod.Type.CREDIT_CARD -> CommonDrawables.ic_card
  PaymentMethod.Type.SEPA_DEBIT -> LegalResources.ic_sepa_debit
  PaymentMethod.Type.PAYPAL -> LegalResources.ic_paypal
  else -> LegalResources.ic_service_credits
}

/**
 * With no method this shows a prompt string; otherwise it uses the detailed format.
 */
private fun PaymentMethod?.text(formatPaymentMethod: FormatPaymentMethodAction) = when {
  this == null -> UiText.fromRes(NavigateEvent.no_payment_method_selected)
  else -> formatPaymentMethod.format(this, FormatPaymentMethodAction.Style.DETAILED)
}

/**
 * A known date wins over the prompt to pick one. A null item, or one without date selection, gives
 * empty text.
 */
private fun PersonalDiscountItem?.validFromText(): UiText = when {
  this is PersonalDiscountItem && validFromDateText != null ->
    UiText.formatRes(NavigateEvent.valid_from, validFromDateText)
  this is PersonalDiscountItem && selectDateEnabled -> UiText.fromRes(NavigateEvent.select_valid_from_date)
  else -> UiText.Empty
}
