/*
 * A payment method sent to the API: its provider, an optional id and a summary of what kind of
 * method it is and how it reads.
 */
package com.dormeria.lib.api.models

import api.ApiPaymentProvider
import com.squareup.moshi.Json

data class ApiPaymentMethodRequest(
    val provider: ApiPaymentProvider,
    val id: String?,
    val summary: Summary,
) {
    /**
     * The method's display data: its type, a required title and optional description and detail.
     */
    data class Summary(
        val type: Type,
        val title: String,
        val description: String?,
        val detail: String?,
    ) {
        /**
         * Each constant maps to its snake_case JSON name; there is no UNSUPPORTED fallback here.
         */
        enum class Type {
            @Json(name = "cash") CASH,
            @Json(name = "pos_payment") POS_PAYMENT,
            @Json(name = "service_credits") SERVICE_CREDITS,
            @Json(name = "credit_card") CREDIT_CARD,
            @Json(name = "sepa_debit") SEPA_DEBIT,
            @Json(name = "paypal") PAYPAL,
        }
    }
}
