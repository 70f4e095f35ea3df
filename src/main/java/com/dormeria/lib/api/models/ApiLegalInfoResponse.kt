/*
 * The three legal page URLs, terms of service, privacy policy and imprint, each required and
 * non-null.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiLegalInfoResponse(
    @Json(name = "terms_of_service_url") val termsOfServiceUrl: String,
    @Json(name = "privacy_policy_url") val privacyPolicyUrl: String,
    @Json(name = "imprint_url") val imprintUrl: String,
)
