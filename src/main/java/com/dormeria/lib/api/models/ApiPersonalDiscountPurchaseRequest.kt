/*
 * Buys a personal discount type with a payment method, an optional authentication result and a
 * start date sent as a string.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiPersonalDiscountPurchaseRequest(
    @Json(name = "personal_discount_type_id") val personalDiscountTypeId: String,
    @Json(name = "payment_method") val paymentMethod: ApiPaymentMethodRequest,
    @Json(name = "authentication_result") val authenticationResult: String?,
    @Json(name = "valid_from") val validFromDate: String,
)
