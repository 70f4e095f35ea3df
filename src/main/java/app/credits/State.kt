/*
 * Combines the package, payment-method and purchase sub-states into one immutable snapshot, with
 * derived values for the UI.
 */
package app.credits

import com.dormeria.lib.api.models.ApiOfferedCreditPackage

data class State(
    val packages: CreditsState2 = CreditsState2.Unknown,
    val paymentMethods: PaymentMethodsState = PaymentMethodsState.InitialPaymentMethods,
    val purchase: PurchaseState = PurchaseState.None,
) {
    /**
     * Empty unless packages are Loaded.
     */
    val packageItems get() = (packages as? CreditsState2.Loaded)?.packages ?: emptyList()
    val selectedPackage: ApiOfferedCreditPackage? get() = (packages as? CreditsState2.Loaded)?.selected

    /**
     * True while any of the three sub-states is loading.
     */
    val isLoading: Boolean
        get() = packages == CreditsState2.Loading ||
            paymentMethods == PaymentMethodsState.LoadingPaymentMethods ||
            purchase == PurchaseState.Loading
}
