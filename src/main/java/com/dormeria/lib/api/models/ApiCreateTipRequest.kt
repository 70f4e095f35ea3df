/*
 * A tip in cents and the payment method to charge; tipInCents is sent under the key amount.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiCreateTipRequest(
    @Json(name = "amount") val tipInCents: Int,
    @Json(name = "payment_method") val paymentMethod: ApiPaymentMethodRequest,
    @Json(name = "paypal_secure_element") val paypalSecureElement: String?,
)
