/*
 * Internal screen state holding raw data: the offers, the available payment methods, the current
 * selections and the purchase flag. mapToState derives the UI state from it.
 */
package app.discounts

internal sealed interface PersonalDiscountsViewState {
  data object Loading : PersonalDiscountsViewState
  data class Ready(
    val personalDiscounts: List<PersonalDiscountItem>,
    val paymentMethods: List<PaymentMethod>,
    val selectedItem: PersonalDiscountItem?,
    val selectedPaymentMethod: PaymentMethod?,
    val isPurchasingPersonalDiscount: Boolean,
  ) : PersonalDiscountsViewState
}
