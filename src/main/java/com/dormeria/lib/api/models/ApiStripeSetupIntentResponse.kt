/*
 * Response with a Stripe setup intent's id and its client secret.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiStripeSetupIntentResponse(
    val id: String,
    @Json(name = "client_secret") val clientSecret: String,
)
