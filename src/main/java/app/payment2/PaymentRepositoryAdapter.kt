/*
 * Implements Fetcher by forwarding the redirect intent id straight to the repository's suspending
 * fetch.
 */
package app.payment2

import payment.PaymentMethodRepo as PaymentRepository

internal class PaymentRepositoryAdapter(
    private val repository: PaymentRepository,
) : Fetcher {
    override suspend fun fetch(paypalRedirectIntentId: String) = repository.fetch(paypalRedirectIntentId)
}
