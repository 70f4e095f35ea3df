package app.credits

import com.dormeria.lib.api.models.ApiOfferedCreditPackage

internal data class State(
    val packages: PackagesState = PackagesState.UnknownState,
    val paymentMethods: PaymentMethodsState = PaymentMethodsState.InitialPaymentMethods,
    val purchase: PurchaseState = PurchaseState.None,
) {
    /**
     * Empty until packages reach LoadedState, so lists never see null.
     */
    val packageItems get() = (packages as? PackagesState.LoadedState)?.packages ?: emptyList()
    val selectedPackage: ApiOfferedCreditPackage? get() = (packages as? PackagesState.LoadedState)?.selected

    /**
     * True while any of the three parts is loading.
     */
    val isLoading: Boolean
        get() = packages == PackagesState.LoadingState ||
            paymentMethods == PaymentMethodsState.LoadingPaymentMethods ||
            purchase == PurchaseState.Loading
}
