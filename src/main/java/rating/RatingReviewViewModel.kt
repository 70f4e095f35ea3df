/*
 * Fetches Play in-app review info once, keeps the ReviewInfo in a field, and later launches the
 * review flow with it. requestReviewInfo must have stored the info before launchReviewFlow is
 * subscribed, otherwise launching completes with only a warning log. Both paths log failures and
 * swallow them, so neither gives its caller an error.
 */
package rating

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.Optional
import logging.LogLevel.ERROR
import logging.LogLevel.INFO
import logging.LogLevel.WARN
import logging.log
import optional.unwrap
import base.BaseViewModel

class RatingReviewViewModel(
    private val scheduler: Scheduler
) : BaseViewModel() {

    private var reviewInfo: ReviewInfo? = null

    fun requestReviewInfo(reviewInfo: Single<Optional<ReviewInfo>>) {
        // Skipped once info is stored; while a first request is still running the field is null,
        // so a second call subscribes again.
        if (this.reviewInfo != null) {
            return
        }

        log(INFO) { "Preparing review flow" }

        disposables += reviewInfo
            .subscribeOn(scheduler)
            .doOnError {
                log(ERROR, it) { "Failed to request review flow" }
            }
            .onErrorReturnItem(Optional.empty())
            .subscribe {
                this@RatingReviewViewModel.reviewInfo = it.unwrap()
            }
    }

    fun launchReviewFlow(
        reviewManager: ReviewManager,
        activity: Activity
    ): Completable = Completable.defer {
        when (val reviewInfo = reviewInfo) {
            null -> Completable.complete().also {
                log(WARN) { "Can't launch review flow because there is no review info" }
            }
            else -> {
                log(INFO) { "Launching review flow" }
                Completable.create { emitter ->
                    val task: Task<Void> = reviewManager.launchReviewFlow(activity, reviewInfo)
                    task.addOnSuccessListener {
                        emitter.onComplete()
                    }
                    task.addOnFailureListener {
                        emitter.onError(it)
                    }
                }.subscribeOn(scheduler).doOnError {
                    log(ERROR, it) { "Failed to launch review flow" }
                }.onErrorComplete()
            }
        }
    }
}
