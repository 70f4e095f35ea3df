/*
 * Checks that RatingReviewViewModel runs the in-app review flow with a ReviewInfo it received
 * earlier. A FakeReviewManager is wrapped so that each launch records the info it was given. The
 * view model first takes a Single that requests the info, then launchReviewFlow is subscribed.
 * That flow must complete after exactly one launch.
 */
package rating

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Optional

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PlayReviewTest {

    @Test
    fun theReviewFlowRunsWithTheReviewInfoRequestedBeforehand() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fake = FakeReviewManager(ApplicationProvider.getApplicationContext())
        val launched = mutableListOf<ReviewInfo>()
        // Delegates everything to the fake except launchReviewFlow, which also records the info it
        // was called with.
        val reviewManager = object : ReviewManager by fake {
            override fun launchReviewFlow(activity: Activity, info: ReviewInfo): Task<Void> =
                fake.launchReviewFlow(activity, info).also { launched += info }
        }
        // A trampoline scheduler runs work on the calling thread, so no other thread has to be
        // awaited.
        val viewModel = RatingReviewViewModel(Schedulers.trampoline())

        // The Single only emits when the fake's request task succeeds, so the info exists before
        // launchReviewFlow is called.
        viewModel.requestReviewInfo(Single.create<Optional<ReviewInfo>> { emitter ->
            reviewManager.requestReviewFlow().addOnSuccessListener { emitter.onSuccess(Optional.of(it)) }
        })
        // Task listeners added without an executor run on the main thread, so the main looper is
        // idled after each step to let them fire.
        shadowOf(Looper.getMainLooper()).idle()

        var finished = false
        viewModel.launchReviewFlow(reviewManager, activity).subscribe { finished = true }
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(finished)
        assertEquals(1, launched.size)
    }
}
