/*
 * Outcome of loading SEPA methods: user data with its methods, or a bare error.
 */
package app.sepa

import payment.model.PaymentMethod.SepaDebit

sealed class SepaResult {

    data class SuccessResult(
        val userId: String,
        val supportEmail: String?,
        val sepas: List<SepaDebit>
    ) : SepaResult()

    data object ErrorResult : SepaResult()
}
