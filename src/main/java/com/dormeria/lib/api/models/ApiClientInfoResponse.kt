/*
 * The client's identifier and an optional minimum version string.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiClientInfoResponse(
    val identifier: String,
    @Json(name = "min_version") val minVersion: String?,
)
