/*
 * Builds a favorites repository backed by the "Favourites" string preference.
 */
package favorites

import android.content.SharedPreferences
import preferences.stringPreference

class FavoriteAddressStoreFactory {
    fun createFavoritesStore(sharedPreferences: SharedPreferences): FavoritesRepository {
        return FavoriteAddressStore(sharedPreferences.stringPreference("Favourites"))
    }
}
