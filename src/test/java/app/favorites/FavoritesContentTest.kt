/*
 * Tests saving a lounge search suggestion as a named favourite. A fake `PlacesClient` in
 * `AppGraph`, removed after the test, answers every query with one station. The favourite is read
 * back from a store over the same "app" preferences the screen writes to.
 */
package app.favorites

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.events.LoungeSearchFragmentFactory
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import com.dormeria.ui.screens.main.MainActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import favorites.FavoriteAddressStoreFactory
import graph.AppGraph
import lib.ride.models.Lounge
import navigation.NavControllers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import testing.BackendTest

@RunWith(AndroidJUnit4::class)
class FavoritesContentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val places = object : PlacesClient {
        // Every query gets the same single prediction, so any typed text brings up "Central
        // Station".
        override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> =
            Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(
                listOf(AutocompletePrediction("place-1", "Central Station", "Europaplatz 1, Berlin", emptyList(), request.query))
            ))

        override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> =
            Tasks.forResult(FetchPlaceResponse.newInstance(Place("place-1", "Central Station", "Europaplatz 1, Berlin", LatLng(52.525, 13.369), null)))
    }

    @After
    fun forgetPlaces() {
        // `AppGraph.placesClient` is global state, so it is reset after the test.
        AppGraph.placesClient = null
    }

    @Test
    fun aSearchResultIsSavedAsANamedFavourite() {
        AppGraph.placesClient = places
        // The store reads the "app" preferences, so it sees what the screen saved.
        val store = FavoriteAddressStoreFactory().createFavoritesStore(
            ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("app", Context.MODE_PRIVATE)
        )

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val host = Fragment()
                activity.supportFragmentManager.beginTransaction().replace(R.id.navHostContainer, host).commitNow()
                // The search is opened for the arrival over a blank host fragment.
                NavControllers.of(host).open(LoungeSearchFragmentFactory.create(Lounge.Arrival, null))
            }
            idle()
            rule.onNode(hasSetTextAction()).performTextInput("Centr")
            rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText("Central Station")).fetchSemanticsNodes().isNotEmpty() }

            rule.onNodeWithContentDescription("Add to favorites").performClick()
            // The name field starts with the place's name. Matching both an editable field and
            // that text picks it apart from the search field.
            rule.onNode(hasSetTextAction() and hasText("Central Station")).performTextReplacement("Commute")
            rule.onNodeWithText("Save").performClick()
            idle()

            // The favourite stores the typed name together with the place's title, address and id.
            assertEquals(listOf(AddressFavorite("Commute", "Central Station", "Europaplatz 1, Berlin", "place-1")), store.getFavorites())
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}
