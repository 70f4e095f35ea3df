/*
 * Wires a search filter type store to the "SetSearchFilterTypesKey" string-set preference of the
 * given preferences.
 */
package favorites

import android.content.SharedPreferences
import preferences.stringSetPreference

class SearchFilterTypeStoreFactory {
    fun createSearchFilterTypesStore(sharedPreferences: SharedPreferences): SearchFilterTypeRepository {
        return SearchFilterTypeStore(sharedPreferences.stringSetPreference("SetSearchFilterTypesKey"))
    }
}
