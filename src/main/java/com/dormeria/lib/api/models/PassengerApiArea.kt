package com.dormeria.lib.api.models

/** A service area the passenger's ride may start or end in. */
data class PassengerApiArea(val area: ApiArea) {
    fun b(): ApiArea = area

    val apiArea: ApiArea get() = area
}
