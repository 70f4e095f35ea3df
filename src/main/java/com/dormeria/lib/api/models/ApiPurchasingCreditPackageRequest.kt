/*
 * Buys the credit package packageId for amount, with a payment method and an optional
 * authentication result.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiPurchasingCreditPackageRequest(
    @Json(name = "package_id") val packageId: Int,
    val amount: Int,
    @Json(name = "payment_method") val paymentMethod: ApiPaymentMethodRequest,
    @Json(name = "authentication_result") val authenticationResult: String?,
)
