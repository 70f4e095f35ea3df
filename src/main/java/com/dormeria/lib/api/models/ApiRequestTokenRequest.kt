/*
 * Request body asking for a token for a phone number and its country code.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiRequestTokenRequest(
    @Json(name = "phone_number") val phoneNumber: String,
    @Json(name = "country_code") val countryCode: String,
)
