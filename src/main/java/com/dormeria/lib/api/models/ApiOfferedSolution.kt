package com.dormeria.lib.api.models

import com.squareup.moshi.Json

/** One way to travel that the ride inquiry offers: its hops, in order. */
data class ApiOfferedSolution(
    val hops: List<Hop> = emptyList(),
) {
    data class Hop(
        val type: Type,
    ) {
        enum class Type {
            @Json(name = "drt") DRT,
            @Json(name = "walk") WALK,
            @Json(name = "public_transport") PUBLIC_TRANSPORT,
            @Json(name = "unsupported") UNSUPPORTED,
        }
    }
}
