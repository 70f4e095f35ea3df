/*
 * Stores true under the given key and offers no way to set the flag back to false.
 */
package app.location

import android.content.SharedPreferences
import androidx.core.content.edit

internal class PreferenceWriter(
    private val sharedPreferences: SharedPreferences,
    private val key: String
) : CreditItem{
    override suspend fun saveFlag() {
        // The edit extension applies the change asynchronously by default, so the write may not be
        // on disk when saveFlag returns.
        sharedPreferences.edit {
            putBoolean(key, true)
        }
    }
}
