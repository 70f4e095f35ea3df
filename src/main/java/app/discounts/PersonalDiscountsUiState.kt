/*
 * State rendered by the discounts screen: either loading, or a ready snapshot whose texts, icon
 * and buy flag are already derived, so the view only displays them.
 */
package app.discounts

import text.UiText
import androidx.annotation.DrawableRes

sealed interface PersonalDiscountsUiState {
  data object Loading : PersonalDiscountsUiState
  data class Ready(
    val personalDiscounts: List<PersonalDiscountItem>,
    val selectedItem: PersonalDiscountItem?,
    val selectedPaymentMethodText: UiText,
    @DrawableRes val selectedPaymentMethodIconRes: Int,
    val validFromText: UiText,
    val isBuyEnabled: Boolean,
    val isPurchasingPersonalDiscount: Boolean,
  ) : PersonalDiscountsUiState
}
