/*
 * Checks RatingViewModelBase without any screen, against a started BackendServer. It loads the
 * rating criteria of a completed ride, sets a driver rating and a comment, and submits. It then
 * expects the server to store them and the view model to emit an event whose status can launch the
 * review. Module instances and the token are set up before the factory builds the view model. The
 * event stream is subscribed before submit, so an event emitted during submit is still seen.
 */
package rating

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import api.ApiModule
import app.api.ApiResult
import auth.LogoutSource
import backend.BackendServer
import backend.rides
import com.dormeria.lib.api.models.ApiRequestTokenRequest
import com.dormeria.lib.ride.models.RatingArgs
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import storage.StorageModule
import user.UserToken
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RatingSubmitTest {

    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun starsAndCommentAreSubmittedForTheRideAndTheReviewIsOffered() = runBlocking {
        ApiModule.instance = object : ApiModule {
            override fun application() = ApplicationProvider.getApplicationContext<Application>()
        }
        val storage = StorageModule.Default(ApiModule.instance, object : LogoutSource {
            override val logoutStream = Observable.never<auth.LogoutCause>()
        })
        StorageModule.instance = storage
        val token = (storage.combinedApi.requestToken(ApiRequestTokenRequest(phoneNumber = "1701234567", countryCode = "+49")) as ApiResult.Success).data
        storage.userAuthRepository.saveToken(UserToken(deviceId = token.id, token = token.token))
        // A completed ride of the only user. Its rating_criteria order, driver then vehicle, is
        // the order the criteria are expected in.
        server.state.rides += mutableMapOf(
            "id" to "ride-1", "user_id" to server.state.users.values.single()["id"], "state" to "completed",
            "rating_criteria" to listOf("driver", "vehicle"),
        )

        val viewModel = RatingViewModelFactory(RatingArgs("ride-1")).create(ViewModel::class.java) as RatingViewModelBase
        // Empty lists are skipped, so the first emission checked is the loaded criteria. Waiting
        // ends after ten seconds with a TimeoutException.
        val criteria = viewModel.criteriaList.filter { it.isNotEmpty() }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals(listOf(RatingCriteria.DRIVER_RATING, RatingCriteria.VEHICLE_RATING), criteria.map { it.criteria })

        // Replayed and connected before submit, so an event emitted synchronously during submit is
        // not lost.
        val review = viewModel.criteriaEvents.replay().autoConnect()
        review.subscribe()
        // 4.4 stars reach the server as 4, as the assertion below shows.
        viewModel.setRating(RatingCriteria.DRIVER_RATING, 4.4f)
        viewModel.updateComment("Friendly driver")
        viewModel.submit()

        // The rating is read from server state only after the review event arrives, so the submit
        // has already been sent.
        assertTrue(review.timeout(10, TimeUnit.SECONDS).blockingFirst().status.isLaunchable)
        val rating = server.state.rides.single()["rating"] as Map<*, *>
        assertEquals(4, rating["driver_rating"])
        // The vehicle criterion was never set, so no vehicle rating is stored.
        assertEquals(null, rating["vehicle_rating"])
        assertEquals("Friendly driver", rating["comment"])
    }
}
