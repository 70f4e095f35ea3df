/*
 * An optional privacy policy URL and support email; either may be null.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiFeatureFlagsResponse(
    @Json(name = "privacy_policy_url") val privacyPolicyUrl: String?,
    @Json(name = "support_email") val supportEmail: String?,
)
