/*
 * Creates a saved-address repository backed by the "UserSavedAddressesKey" string preference; each
 * call builds a new store over that key.
 */
package favorites

import android.content.SharedPreferences
import com.dormeria.feature.ride.creation.search.repositories.SavedAddressRepository
import com.dormeria.feature.ride.creation.search.repositories.SavedAddressStore
import preferences.stringPreference

class SavedAddressStoreFactory {
    fun createSavedAddressStore(sharedPreferences: SharedPreferences): SavedAddressRepository =
        SavedAddressStore(sharedPreferences.stringPreference("UserSavedAddressesKey"))
}
