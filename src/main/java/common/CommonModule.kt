/*
 * App-wide plain services: the application's private "app" shared preferences, taken from the
 * application that ApiModule holds.
 */
package common

import android.content.Context
import android.content.SharedPreferences
import api.ApiModule

/** App-wide plain services: the app's shared preferences. */
class CommonModule(val preferences: SharedPreferences) {
    companion object {
        /**
         * Builds a new CommonModule on each call; Android hands back the same preferences object
         * for the same name.
         */
        fun get(): CommonModule =
            CommonModule(ApiModule.get().application().getSharedPreferences("app", Context.MODE_PRIVATE))
    }
}
