/*
 * Checks that a Google Places id is resolved to a location area through the app's wrappers around
 * a stub PlacesClient. The stub answers autocomplete with no predictions. It fetches only ids in
 * its map and fails any other id with an exception task. A known id must become a Success holding
 * the place's coordinates, id, name and address. An unknown id must become a Failure value rather
 * than a thrown exception.
 */
package app.places

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import geo.Area
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import location.Location
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import places.GooglePlacesAutocomplete
import places.GooglePlacesClient

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PlaceResolverTest {

    /**
     * Only "place-1" is known; every other id fails in fetchPlace.
     */
    private val places = mapOf(
        "place-1" to Place("place-1", "Central Station", "Europaplatz 1, Berlin", LatLng(52.525, 13.369), null),
    )

    private val client = object : PlacesClient {
        override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> =
            Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(emptyList()))

        // Tasks made by forResult and forException are already complete, so the stub never waits
        // on a background thread.
        override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> =
            places[request.placeId]?.let { Tasks.forResult(FetchPlaceResponse.newInstance(it)) }
                ?: Tasks.forException(IllegalArgumentException("unknown place ${request.placeId}"))
    }

    private val resolver: PlaceResolver = PlaceDetailsResolver(GooglePlacesAutocomplete(GooglePlacesClient(client)))

    /**
     * The unconfined dispatcher runs the resolution on this thread until it suspends. Idling the
     * main looper then runs task callbacks posted there, and await picks up the result.
     */
    private fun resolve(placeId: String): PlaceResolver.PlaceResult {
        val result = CoroutineScope(Dispatchers.Unconfined).async { resolver.resolvePlace(placeId) }
        shadowOf(Looper.getMainLooper()).idle()
        return runBlocking { result.await() }
    }

    @Test
    fun placeIdResolvesToLocation() {
        assertEquals(
            PlaceResolver.PlaceResult.Success(
                Location.Area(Area(52.525, 13.369), "place-1", "Central Station", "Europaplatz 1, Berlin", null, null, null, null)
            ),
            resolve("place-1"),
        )
        // The stub's exception must come back as a Failure value, so resolve doesn't throw.
        assertEquals(PlaceResolver.PlaceResult.Failure, resolve("unknown"))
    }
}
