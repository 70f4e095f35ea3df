/*
 * Sealed outcomes of a ride's payment. toPaymentResult picks them in this order: no fare, custom
 * message, zero price, then Calculated or Charged depending on whether a payment method is known.
 */
package com.dormeria.lib.api.models

public sealed class PaymentResult {
    public data object None : PaymentResult()

    public data object NotCharged : PaymentResult()

    public data object CustomMessage : PaymentResult()

    public data class Calculated(
        public val price: Int,
        public val priceType: ApiFareResponse.PriceType,
        public val currency: String,
    ) : PaymentResult()

    public data class Charged(
        public val price: Int,
        public val priceType: ApiFareResponse.PriceType,
        public val currency: String,
        public val method: ApiPaymentMethodResponse,
    ) : PaymentResult()
}
