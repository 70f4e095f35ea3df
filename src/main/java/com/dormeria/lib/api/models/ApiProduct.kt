package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import java.time.ZoneId

data class ApiProduct(
    val id: String,
    val name: String,
    @Json(name = "user_account_change_allowed") val isUserAccountChangeAllowed: Boolean,
    @Json(name = "time_zone") val timeZone: String = "UTC",
) {
    val zoneId: ZoneId get() = ZoneId.of(timeZone)
}
