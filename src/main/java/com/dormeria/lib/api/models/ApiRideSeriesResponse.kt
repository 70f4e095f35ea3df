package com.dormeria.lib.api.models

/** A series of rides booked together, with its rides. */
class ApiRideSeriesResponse(
    val id: String = "",
    val state: String? = null,
    val rides: List<ApiRideResponse> = emptyList(),
) {
    fun d(): String = id
}
