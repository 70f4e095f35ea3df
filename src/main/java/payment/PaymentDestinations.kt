package payment

import navigation.Destination

/** Buying a ticket, optionally for a given product. */
data class PaymentRequest(val productId: String?) : Destination

/** Nothing to pay with yet: the user is asked to add a payment method. */
object NoPaymentMethods : Destination
