/*
 * Query for a product's stations by name, within optional coordinate bounds.
 */
package com.dormeria.lib.api.models

data class ApiStationsRequest(
    val productId: String,
    val name: String,
    val maxLng: Float?,
    val maxLat: Float?,
    val minLng: Float?,
    val minLat: Float?,
)
