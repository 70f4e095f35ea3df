/*
 * Groups a text with a selected credit package and one payment method.
 */
package app.credits

import com.dormeria.lib.api.models.ApiOfferedCreditPackage
import payment.PaymentMethod
import text.UiText

data class PaymentMethodDialogData(
    val text: UiText,
    val selectedPackage: ApiOfferedCreditPackage,
    val paymentMethod: PaymentMethod,
)
