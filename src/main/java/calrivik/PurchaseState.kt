/*
 * Purchase state is either Init or Ready, the latter carrying tickets, payment methods, selections
 * and purchase status.
 */
package calrivik

sealed interface PurchaseState {
    /**
     * True for Init, or for Ready while isLoading is set.
     */
    val PurchaseState.isSettled: Boolean
        get() = this is Init || (this is Ready && isLoading)

    data object Init : PurchaseState

    data class Ready(
        val isLoading: Boolean,
        val tickets: List<TicketingProductDisplayModel>,
        val paymentMethods: List<PaymentMethod>,
        val selectedPaymentMethod: PaymentMethod?,
        val selectedTicketingProductSlug: String?,
        val purchaseStatus: PurchaseStatus,
    ): PurchaseState {
        /**
         * Computed at construction and kept out of equals; Priced needs a non-empty method list
         * and a selected method.
         */
        val priceDisplay = if (paymentMethods.isNotEmpty() && selectedPaymentMethod != null) {
            PriceDisplay.Priced(
                name = selectedPaymentMethod.name,
                paymentIconRes = PaymentUiUtils.getPaymentIconRes(selectedPaymentMethod)
            )
        } else {
            PriceDisplay.NoPrice
        }
    }
}
