package app.announcement

import app.booking.SolutionLookup
import com.dormeria.lib.api.models.ApiOfferedSolution
import ride.RideModel
import ride.lookup

/** The solution [offerId] among those the backend offered for [trip]. */
fun SolutionLookup.find(trip: RideModel, offerId: String?): ApiOfferedSolution? = trip.lookup(offerId)
