package app.di3

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import place.Locatable

/** What the ride-creation screen starts with: a ride to resume or the route ends to preset. */
@Parcelize
data class StartData(
    val rideId: String? = null,
    val origin: Locatable? = null,
    val destination: Locatable? = null,
    val stop: Locatable? = null,
    val solutionId: String? = null,
) : Parcelable
