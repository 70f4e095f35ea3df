/*
 * Buys a ticketing offer: purchase and redemption options, the payment method and an optional
 * PayPal secure element.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiPurchaseTicketingProductRequest(
    @Json(name = "offer_id") val offerId: String,
    @Json(name = "purchase_options") val purchaseOptions: List<Option>,
    @Json(name = "redemption_options") val redemptionOptions: List<Option>,
    @Json(name = "payment_method") val paymentMethod: ApiPaymentMethodRequest,
    @Json(name = "paypal_secure_element") val paypalSecureElement: String?,
) {
    /**
     * value is typed Any, so its JSON form follows its runtime type.
     */
    data class Option(val slug: String, val value: Any)
}
