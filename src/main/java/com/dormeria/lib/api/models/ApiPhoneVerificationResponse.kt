/*
 * Whether the phone is verified, defaulting to false, and an optional captcha.
 */
package com.dormeria.lib.api.models

data class ApiPhoneVerificationResponse(
    val verified: Boolean = false,
    val captcha: ApiCaptcha? = null,
)

data class ApiCaptcha(
    val id: String,
    val question: String,
)
