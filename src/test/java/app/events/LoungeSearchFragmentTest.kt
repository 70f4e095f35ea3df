/*
 * Tests the lounge search screen with a fake `PlacesClient` placed in `AppGraph` and removed after
 * each test. `openSearch` shows a blank host fragment, listens for the "search-fragment-bundle"
 * result on it and opens the search on top. Each picked place comes back as a
 * `SearchResult.Location` under "search-fragment-location". One test covers the remembered
 * favourites filter and picking a suggestion. The other covers the Home shortcut: after one
 * search, the picked place is offered straight away.
 */
package app.events

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.R
import app.location.SearchResult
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
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import testing.BackendTest
import testing.waitUntil

@RunWith(AndroidJUnit4::class)
class LoungeSearchFragmentTest : BackendTest() {

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * The only place the fake returns from `fetchPlace`, whatever id is asked for.
     */
    private val station = Place("place-1", "Central Station", "Europaplatz 1, Berlin", LatLng(52.525, 13.369), null)

    private val places = object : PlacesClient {
        override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> =
            Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(
                if ("central".startsWith(request.query.lowercase())) {
                    listOf(AutocompletePrediction("place-1", "Central Station", "Europaplatz 1, Berlin", emptyList(), request.query))
                } else emptyList()
            ))

        override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> =
            Tasks.forResult(FetchPlaceResponse.newInstance(station))
    }

    /**
     * `AppGraph.placesClient` is global state, so it is reset to keep this fake out of other
     * tests.
     */
    @After
    fun forgetPlaces() {
        AppGraph.placesClient = null
    }

    @Test
    fun theRememberedFilterShowsTheFavouritesTypingSuggestsPlacesAndThePickedPlaceComesBackUnderItsKey() {
        AppGraph.placesClient = places
        val preferences = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("app", Context.MODE_PRIVATE)
        // A favourite is stored in the "app" preferences before launch, so the search can list it.
        FavoriteAddressStoreFactory().createFavoritesStore(preferences).add(AddressFavorite("Office", "Office", "Main Street 5", "place-2"))
        val results = mutableListOf<Bundle>()
        val host = Fragment()

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openSearch(scenario, host, results)
            idle()
            // The favourites' section is shown by its filter, which is remembered for the next search.
            awaitText("Favorites")
            // The favourite stays hidden until the Favorites filter is turned on.
            rule.onNodeWithText("Office").assertDoesNotExist()
            rule.onNodeWithText("Favorites").performClick()
            awaitText("Office")

            rule.onNode(hasSetTextAction()).performTextInput("Centr")
            awaitText("Central Station")
            rule.onNodeWithText("Central Station").performClick()

            waitUntil { results.isNotEmpty() }
            @Suppress("DEPRECATION")
            val location = results.single().getSerializable("search-fragment-location")
            // The result holds the id, name and address of the fetched place, with its latitude
            // and longitude as separate numbers.
            assertEquals(SearchResult.Location("place-1", "Central Station", "Europaplatz 1, Berlin", 52.525, 13.369), location)
            // Picking a place closes the search, leaving the host on screen.
            scenario.onActivity { assertSame(host, it.supportFragmentManager.findFragmentById(R.id.navHostContainer)) }
            // The search is opened again for the arrival. The filter turned on earlier is
            // remembered, so "Office" shows without another tap.
            scenario.onActivity { NavControllers.of(host).open(LoungeSearchFragmentFactory.create(Lounge.Arrival, null)) }
            awaitText("Office")
        }
    }

    @Test
    fun theHomeShortcutSearchesTheHomeAddressOnceAndThenPicksItStraightAway() {
        AppGraph.placesClient = places
        val results = mutableListOf<Bundle>()
        val host = Fragment()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openSearch(scenario, host, results)
            // The Home shortcut is shown before any home address has been picked.
            awaitText("Home")
            rule.onNodeWithText("Home").performClick()
            rule.onNode(hasSetTextAction()).performTextInput("Centr")
            awaitText("Central Station")
            rule.onNodeWithText("Central Station").performClick()
            waitUntil { results.isNotEmpty() }

            scenario.onActivity { NavControllers.of(host).open(LoungeSearchFragmentFactory.create(Lounge.Arrival, null)) }
            // On the second opening, the earlier pick is listed and the Home shortcut is gone.
            awaitText("Central Station")
            rule.onNodeWithText("Home").assertDoesNotExist()
            rule.onNodeWithText("Central Station").performClick()
            // A second result arrives, and it must equal the first one.
            waitUntil { results.size == 2 }
            @Suppress("DEPRECATION")
            assertEquals(results[0].getSerializable("search-fragment-location"), results[1].getSerializable("search-fragment-location"))
        }
    }

    /** Shows [host] as the screen, takes the search's results, and opens the search for the pickup over it. */
    private fun openSearch(scenario: ActivityScenario<MainActivity>, host: Fragment, results: MutableList<Bundle>) = scenario.onActivity { activity ->
        activity.supportFragmentManager.beginTransaction().replace(R.id.navHostContainer, host).commitNow()
        // The listener is tied to `host`'s lifecycle, and every bundle is appended to `results`.
        activity.supportFragmentManager.setFragmentResultListener("search-fragment-bundle", host) { _, bundle -> results += bundle }
        NavControllers.of(host).open(LoungeSearchFragmentFactory.create(Lounge.Departure, null))
    }

    /**
     * Polls for up to 5 seconds. The main looper is idled before each check.
     */
    private fun awaitText(text: String) =
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}
