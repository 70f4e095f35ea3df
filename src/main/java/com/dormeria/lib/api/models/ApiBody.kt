/*
 * A generic envelope whose payload sits under the JSON key data.
 */
package com.dormeria.lib.api.models

data class ApiBody<T>(val data: T)
