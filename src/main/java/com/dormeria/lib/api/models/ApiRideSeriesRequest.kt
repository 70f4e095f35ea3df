package com.dormeria.lib.api.models

import com.squareup.moshi.Json

/** More rides like the booked one, one at each of the given times (ISO instants). */
data class ApiRideSeriesRequest(@Json(name = "times") val rideTimes: List<String>)
