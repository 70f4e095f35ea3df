package app.sepa

import app.models.PaymentMethod.SepaDebit

/**
 * Success has the same fields as SepaState.Ready, minus the pending operation.
 */
sealed class SepaResult {

    data class Success(
        val userId: String,
        val supportEmail: String?,
        val sepas: List<SepaDebit>
    ) : SepaResult()

    data object Error : SepaResult()
}
