package payment

/** What the payment methods are wanted for; the bootstrap provider lists the method types allowed for each. */
enum class PaymentMethodType { RIDE }
