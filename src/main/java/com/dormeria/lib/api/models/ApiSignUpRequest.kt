/*
 * Request body for signing up: the user's id, names, email and consent flags. Each is nullable
 * with a null default, so only the values given are set.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiSignUpRequest(
    @Json(name = "user_id") val userId: Int? = null,
    @Json(name = "first_name") val firstName: String? = null,
    @Json(name = "last_name") val lastName: String? = null,
    val email: String? = null,
    @Json(name = "terms_accepted") val termsAccepted: Boolean? = null,
    val newsletter: Boolean? = null,
    val receipts: Boolean? = null,
    @Json(name = "minimum_age_confirmed") val minimumAgeConfirmed: Boolean? = null,
)
