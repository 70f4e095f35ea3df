/*
 * Response carrying a requested token together with its id.
 */
package com.dormeria.lib.api.models

data class ApiRequestTokenResponse(
    val id: String,
    val token: String,
)
