/*
 * Request body for booking a product: version, product id, optional payment method and
 * authentication result.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiBookingRequest(
    val version: Int,
    @Json(name = "product_id") val productId: String,
    @Json(name = "payment_method") val paymentMethod: ApiPaymentMethodRequest?,
    @Json(name = "authentication_result") val authenticationResult: String?,
)
