/*
 * Builds a LoungeSearchFragment with its lounge and location name set, turning a null name into an
 * empty string.
 */
package app.events

import androidx.fragment.app.Fragment
import lib.ride.models.Lounge

abstract class LoungeSearchFragmentFactory {

    companion object {

        fun create(
            lounge: Lounge,
            locationName: String?,
        ): Fragment = LoungeSearchFragment().apply {
            this.lounge = lounge
            this.locationName = locationName ?: ""
        }
    }
}
