/*
 * Names the payment providers that the payment model can refer to.
 */
package payment.model

enum class PaymentProvider {
    Stripe,
    Selvatec,
}
