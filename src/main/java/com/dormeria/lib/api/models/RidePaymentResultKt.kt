package com.dormeria.lib.api.models

/**
 * Order of the checks matters: the null check guards every later fare()!!, and a custom message
 * wins even over a zero price.
 */
public fun ApiRideResponse.toPaymentResult(paymentMethod: ApiPaymentMethodResponse? = null): PaymentResult {
    return when {
        fare() == null -> PaymentResult.None
        fare()!!.hasCustomMessage() -> PaymentResult.CustomMessage
        // The final price, when present, is tested for zero before the regular price.
        (fare()!!.finalPrice() ?: fare()!!.price()).amount() == 0 -> PaymentResult.NotCharged
        else -> {
            // An explicitly passed method overrides the ride's own one.
            val paymentMethod = paymentMethod ?: this.paymentMethod()
            // The final price, when present, takes precedence over the regular price
            val price = (fare()!!.finalPrice() ?: fare()!!.price()).amount()
            val priceType = fare()!!.priceType()
            // Currency follows the same precedence as the price, so both come from the same
            // amount.
            val currency = fare()!!.finalPrice()?.currency() ?: fare()!!.price().currency()
            if (paymentMethod == null) {
                PaymentResult.Calculated(price, priceType, currency)
            } else {
                PaymentResult.Charged(price, priceType, currency, paymentMethod)
            }
        }
    }
}
