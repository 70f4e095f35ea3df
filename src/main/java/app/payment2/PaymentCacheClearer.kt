/*
 * Exposes the repository's clear operation through the Clearable interface by delegation.
 */
package app.payment2

import payment.PaymentMethodRepo as PaymentRepository

internal class PaymentCacheClearer(private val repository: PaymentRepository) : Clearable {
    override fun clear() {
        repository.clear()
    }
}
