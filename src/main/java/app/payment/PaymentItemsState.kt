package app.payment

import app.dialogs.RideFilterType

/**
 * Represents the state of loading the currently available payment options.
 */
internal sealed class PaymentItemsState {
    /**
     * Success and Failure are nested in Load but extend PaymentItemsState directly.
     */
    data object Load : PaymentItemsState() {
        data class Success(val items: PaymentItems) : PaymentItemsState()
        data class Failure(val error: RideFilterType?) : PaymentItemsState()
    }
}
