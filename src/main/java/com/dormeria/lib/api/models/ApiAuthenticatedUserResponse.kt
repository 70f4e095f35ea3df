/*
 * The signed-in user as the API returns it: id, version, names, contact details, registration and
 * consent flags, with snake_case keys mapped through @Json.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

/**
 * Consents without a default stay nullable; marketingConsent, newsletter and receipts default to
 * null, hasSelvaTecAccount to false.
 */
data class ApiAuthenticatedUserResponse(
    val id: Int,
    val version: Int,
    @Json(name = "first_name") val firstName: String?,
    @Json(name = "last_name") val lastName: String?,
    val email: String?,
    @Json(name = "phone_number") val phoneNumber: String?,
    val registered: Boolean,
    @Json(name = "analytics_consent") val analyticsConsent: Boolean?,
    @Json(name = "terms_accepted") val termsAccepted: Boolean?,
    @Json(name = "marketing_consent") val marketingConsent: Boolean? = null,
    @Json(name = "has_selvatec_account") val hasSelvaTecAccount: Boolean = false,
    val newsletter: Boolean? = null,
    val receipts: Boolean? = null,
) {
    /**
     * Plain accessors that return the matching property unchanged.
     */
    fun id() = id

    fun firstName() = firstName

    fun lastName() = lastName
}
