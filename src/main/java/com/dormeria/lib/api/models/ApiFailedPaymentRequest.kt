/*
 * Retries a failed payment: its id, the ride ids it covers, the payment method and an optional
 * PayPal secure element.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiFailedPaymentRequest(
    @Json(name = "failed_payment_id") val failedPaymentId: Int,
    @Json(name = "ride_ids") val rideIds: List<String>,
    @Json(name = "payment_method") val paymentMethod: PaymentMethod,
    @Json(name = "paypal_secure_element") val paypalSecureElement: String?,
) {
    /**
     * A payment method given as a type string with optional content.
     */
    data class PaymentMethod(
        val type: String,
        val content: String?,
    )
}
