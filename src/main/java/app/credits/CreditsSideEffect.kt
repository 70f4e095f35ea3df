/*
 * Lists the one-off outcomes the credits flow can emit: a confirmation, going back, choosing a
 * payment option for a package, an error message, or opening the add-card destination.
 */
package app.credits

import com.dormeria.lib.api.models.ApiOfferedCreditPackage
import navigation.Destination
import payment.PaymentMethod
import text.UiText

sealed class CreditsSideEffect {
    data object ShowConfirmation : CreditsSideEffect()
    data object NavigateBack : CreditsSideEffect()

    data class ShowPaymentOptions(
        val selectedPackage: ApiOfferedCreditPackage,
        val paymentMethods: List<PaymentMethod>,
    ) : CreditsSideEffect()

    data class Error(val message: UiText) : CreditsSideEffect()

    data class OpenAddCreditCardScreen(val destination: Destination) : CreditsSideEffect()
}
