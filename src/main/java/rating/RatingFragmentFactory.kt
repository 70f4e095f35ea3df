/*
 * Exposes a static entry point that builds a RatingFragment from RatingArgs and returns it typed
 * as Fragment.
 */
package rating

import androidx.fragment.app.Fragment
import com.dormeria.lib.ride.models.RatingArgs

abstract class RatingFragmentFactory {

    companion object {

        @JvmStatic
        fun newInstance(ratingArgs: RatingArgs): Fragment =
            RatingFragment.newInstance(ratingArgs)
    }
}
