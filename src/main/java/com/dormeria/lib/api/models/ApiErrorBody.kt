/*
 * Error payload: a list of errors, each with an optional code and a message.
 */
package com.dormeria.lib.api.models

data class ApiErrorBody(val errors: List<ApiError>) {
    data class ApiError(val code: String?, val message: String)
}
