/*
 * Single shared instance that hands out the SharedPreferences held by ApiModule, fetched again on
 * each call.
 */
package prefs

import android.content.SharedPreferences
import api.ApiModule

/** The app's shared preferences. */
class PrefsModule private constructor() {
    fun prefs(): SharedPreferences = ApiModule.get().sharedPreferences()

    companion object {
        private val instance = PrefsModule()

        fun get() = instance
    }
}
