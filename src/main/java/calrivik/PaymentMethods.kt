package calrivik

import payment.model.PaymentMethod as AppPaymentMethod

typealias PaymentMethod = AppPaymentMethod

/** The method's text in the shop: its label, or its type for methods without one. */
val PaymentMethod.name: String
    get() = when (this) {
        is AppPaymentMethod.CreditCard -> label
        is AppPaymentMethod.SepaDebit -> label
        is AppPaymentMethod.PayPal -> label
        else -> type.name
    }
