package com.dormeria.lib.ride.models

import java.io.Serializable

/** Opens the rating screen for the ride [tripId]. */
data class RatingArgs(val tripId: String, val pageNumber: Int? = null) : Serializable
