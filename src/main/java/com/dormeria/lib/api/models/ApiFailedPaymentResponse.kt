package com.dormeria.lib.api.models

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson

/** The outcome of retrying a failed payment: settled, or a Stripe intent the user must authenticate. */
sealed class ApiFailedPaymentResponse {
    data object PaymentRecovery : ApiFailedPaymentResponse()

    data class StripeIntent(
        val clientSecret: String,
        val intentId: String,
    ) : ApiFailedPaymentResponse()

    /** JSON form: {"type": "payment_recovery"} or {"type": "stripe_intent", "client_secret", "intent_id"}. */
    object Adapter {
        @FromJson
        fun fromJson(json: @JvmSuppressWildcards Map<String, Any?>): ApiFailedPaymentResponse = when (json["type"]) {
            "payment_recovery" -> PaymentRecovery
            "stripe_intent" -> StripeIntent(json["client_secret"] as String, json["intent_id"] as String)
            else -> throw JsonDataException("Unknown failed payment response ${json["type"]}")
        }

        @ToJson
        fun toJson(response: ApiFailedPaymentResponse): Map<String, Any?> = when (response) {
            PaymentRecovery -> mapOf("type" to "payment_recovery")
            is StripeIntent -> mapOf("type" to "stripe_intent", "client_secret" to response.clientSecret, "intent_id" to response.intentId)
        }
    }
}
