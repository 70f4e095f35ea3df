/*
 * Screen state: failed, loading, or ready with items plus a reload flag.
 */
package app.payment

sealed class UiState {
    data object Failed : UiState()

    data object Loading : UiState()

    data class Ready(val items: PaymentItems, val isLoading: Boolean = false) : UiState()
}
