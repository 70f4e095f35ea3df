/*
 * Parcelable kind of ride: a new booking, or an existing ride identified by rideId.
 */
package sylavo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class RideType : Parcelable {
    @Parcelize
    data object New : RideType()

    @Parcelize
    data class Existing(val rideId: String) : RideType()
}
