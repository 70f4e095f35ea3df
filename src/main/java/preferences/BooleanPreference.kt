/*
 * Wraps one Boolean in SharedPreferences: each read falls back to the default, each write is
 * applied asynchronously, and the JvmNames keep the accessors from clashing with
 * getValue/setValue.
 */
package preferences

import android.content.SharedPreferences

class BooleanPreference(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: Boolean,
) {
    var value: Boolean
        @JvmName("readValue") get() = preferences.getBoolean(key, defaultValue)
        @JvmName("writeValue") set(value) = preferences.edit().putBoolean(key, value).apply()

    fun getValue(): Boolean = value

    fun setValue(value: Boolean) {
        this.value = value
    }
}
