package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiProduct(
    val id: String,
    val name: String,
    @Json(name = "user_account_change_allowed") val isUserAccountChangeAllowed: Boolean,
)
