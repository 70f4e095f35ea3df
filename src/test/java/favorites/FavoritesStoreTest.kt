/*
 * Checks the favorite-address and search-filter stores built by their factories over one
 * shared-preferences file. Each test builds a second store on the same preferences, which shows
 * that changes were written to the file and not only held in the first store.
 */
package favorites

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import android.app.Application
import org.junit.runner.RunWith
import search.SearchFilter.SearchFilterType

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class FavoritesStoreTest {

    private val preferences = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("favorites-test", Context.MODE_PRIVATE)

    @Test
    fun favoritesAreAddedNamedListedAndRemoved() {
        val store = FavoriteAddressStoreFactory().createFavoritesStore(preferences)
        val home = AddressFavorite("Home", "Main Street 1", "Main Street 1, Berlin", "place-home")
        val gym = AddressFavorite("Gym", "Park Road 7", "Park Road 7, Berlin", "place-gym")

        store.add(home)
        store.add(gym)
        // Adding home a second time leaves one entry and keeps the original order: home then gym.
        store.add(home)
        assertEquals(listOf(home, gym), store.getFavorites())

        // Removal is by the place id (the fourth constructor argument), not by name.
        store.remove("place-home")
        assertEquals(listOf(gym), store.getFavorites())
        // A new store on the same preferences reads back only gym, so the removal was persisted.
        assertEquals(listOf("Gym"), FavoriteAddressStoreFactory().createFavoritesStore(preferences).getFavorites().map { it.name })
    }

    @Test
    fun searchFilterKeepsAtLeastOneFilter() {
        val store = SearchFilterTypeStoreFactory().createSearchFilterTypesStore(preferences)
        // A store with nothing set starts with LastRides as its only filter.
        assertEquals(setOf(SearchFilterType.LastRides), store.searchFilterTypes)

        store.setSearchFilterType(true, SearchFilterType.Favorites)
        store.setSearchFilterType(false, SearchFilterType.LastRides)
        store.setSearchFilterType(false, SearchFilterType.Favorites)

        assertEquals(setOf(SearchFilterType.Favorites), SearchFilterTypeStoreFactory().createSearchFilterTypesStore(preferences).searchFilterTypes)
    }
}
