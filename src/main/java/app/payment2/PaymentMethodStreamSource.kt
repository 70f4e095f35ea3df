/*
 * Exposes the repository's stream as this source's value, unchanged.
 */
package app.payment2

import payment.PaymentMethodRepo as PaymentMethodRepository

class PaymentMethodStreamSource(
    private val repository: PaymentMethodRepository,
) : PaymentMethodStream {

    override fun getValue() = repository.stream()
}
