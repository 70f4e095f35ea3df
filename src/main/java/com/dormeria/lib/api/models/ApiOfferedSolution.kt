package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import java.time.Instant

/** One way to travel that the ride inquiry offers: its hops, in order, and its fare. */
data class ApiOfferedSolution(
    val hops: List<Hop> = emptyList(),
    val id: String = "",
    val fare: ApiFareResponse? = null,
    /** What the offers list calls the solution. */
    val name: String? = null,
) {
    /** Whether the solution has a fare to show. */
    val hasPrice: Boolean get() = fare != null

    fun e() = hops

    fun f() = name

    fun d() = fare

    data class Hop(
        val type: Type,
        val origin: Stop? = null,
        val destination: Stop? = null,
        val vehicle: Vehicle? = null,
        val details: Details? = null,
        @Json(name = "departure") val departureTs: Instant? = null,
        @Json(name = "arrival") val arrivalTs: Instant? = null,
        /** Travel time in seconds. */
        val duration: Long = 0,
        /** Travel distance in metres. */
        val distance: Long = 0,
    ) {
        fun c() = distance

        fun g() = type

        fun h() = vehicle

        fun b() = details

        fun d() = origin

        fun e() = destination

        typealias a_2 = Type

        enum class Type {
            @Json(name = "drt") DRT,
            @Json(name = "walk") WALK,
            @Json(name = "public_transport") PUBLIC_TRANSPORT,
            @Json(name = "unsupported") UNSUPPORTED,
        }

        /** A stop of the hop; [times] are its planned times, the first the one shown; where it is, and its address. */
        data class Stop(
            val times: List<Instant>? = null,
            val latitude: Double? = null,
            val longitude: Double? = null,
            val address: ApiAddress? = null,
            /** The station the hop stops at, if it stops at one. */
            val station: ApiStationResponse? = null,
        ) {
            fun f() = times
        }

        data class Vehicle(@Json(name = "display_name") val displayName: String) {
            fun g() = displayName
        }

        data class Details(val description: String?) {
            fun b() = description
        }
    }
}
