/*
 * The user record plus whether marketing is enabled, which may be null.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiMarketingResponse(
    val user: ApiAuthenticatedUserResponse,
    @Json(name = "marketing_enabled") val marketingEnabled: Boolean?,
)
