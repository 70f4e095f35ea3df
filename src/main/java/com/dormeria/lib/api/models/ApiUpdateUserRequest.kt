/*
 * Request body updating the user's profile and consents. version is required and the rest are
 * nullable; only newsletter and receipts default to null.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiUpdateUserRequest(
    val version: Int,
    @Json(name = "first_name") val firstName: String?,
    @Json(name = "last_name") val lastName: String?,
    val email: String?,
    @Json(name = "terms_accepted") val termsAccepted: Boolean?,
    @Json(name = "analytics_consent") val analyticsConsent: Boolean?,
    @Json(name = "marketing_consent") val marketingConsent: Boolean?,
    val newsletter: Boolean? = null,
    val receipts: Boolean? = null,
)
