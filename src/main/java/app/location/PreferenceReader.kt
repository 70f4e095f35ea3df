/*
 * Reads a boolean flag from SharedPreferences on the given dispatcher and treats a missing key as
 * false.
 */
package app.location

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class PreferenceReader(
    private val dispatcher: CoroutineDispatcher,
    private val sharedPreferences: SharedPreferences,
    private val key: String
) : FlagReader {
    override suspend fun readFlag(): Boolean {
        // Switching dispatcher keeps the read, which can block until the preferences file is
        // loaded, off the caller's thread.
        return withContext(dispatcher) {
            sharedPreferences.getBoolean(key, false)
        }
    }
}
