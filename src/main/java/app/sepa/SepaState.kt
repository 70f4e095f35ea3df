/*
 * Screen state: Ready carries user data, methods and a current operation that defaults to
 * NoOperation; otherwise Loading or Failed.
 */
package app.sepa

import payment.model.PaymentMethod.SepaDebit

internal sealed class SepaState {

    data class Ready(
        val userId: String,
        val supportEmail: String?,
        val sepas: List<SepaDebit> = listOf(),
        val operation: ErrorEvent = ErrorEvent.NoOperation
    ) : SepaState()

    data object Loading : SepaState()

    data object Failed : SepaState()
}
