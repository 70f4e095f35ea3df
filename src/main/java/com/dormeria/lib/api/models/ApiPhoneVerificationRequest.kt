/*
 * A phone number and country code to verify, with an optional captcha id and code.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiPhoneVerificationRequest(
    @Json(name = "phone_number") val phoneNumber: String,
    @Json(name = "country_code") val countryCode: String,
    @Json(name = "captcha_id") val captchaId: String? = null,
    val code: String? = null,
)
