/*
 * The PayPal client token, read from the key client_token.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiPaypalClientTokenResponse(
    @Json(name = "client_token") val clientToken: String,
)
