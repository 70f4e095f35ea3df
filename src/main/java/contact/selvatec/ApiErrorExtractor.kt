/*
 * Picks the first API error whose message is not blank, or null when none has one.
 */
package contact.selvatec

import com.dormeria.lib.api.models.ApiErrorBody

object ApiErrorExtractor {
    fun extract(apiErrors: List<ApiErrorBody.ApiError>): ApiErrorBody.ApiError? =
        apiErrors.firstOrNull { it.message.isNotBlank() }
}
