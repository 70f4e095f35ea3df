/*
 * Wraps the single token string of a Firebase token response.
 */
package com.dormeria.lib.api.models

data class ApiFirebaseTokenResponse(val token: String)
