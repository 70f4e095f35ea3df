/*
 * Creates RatingReviewViewModel instances whose Rx work runs on the Android main-thread scheduler.
 */
package rating

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

object RatingReviewViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that RatingReviewViewModel can't be assigned to fails with an
        // IllegalStateException.
        if (!modelClass.isAssignableFrom(RatingReviewViewModel::class.java)) {
            error("Unknown ViewModel class $modelClass")
        }

        return modelClass.cast(
            RatingReviewViewModel(
                scheduler = AndroidSchedulers.mainThread()
            )
        )!!
    }
}
