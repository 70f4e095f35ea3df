/*
 * Response carrying the URL to redirect to, read from redirect_url.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiSelvaTecUrlResponse(@Json(name = "redirect_url") val url: String)
