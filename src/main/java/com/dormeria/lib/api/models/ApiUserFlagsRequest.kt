/*
 * Request body setting user flags; termsAccepted defaults to null.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiUserFlagsRequest(
    @Json(name = "terms_accepted") val termsAccepted: Boolean? = null,
)
