/*
 * Typed views over single SharedPreferences keys; each getter reads the store anew and each setter
 * writes through an asynchronous apply.
 */
package preferences

import android.content.SharedPreferences

/** One value kept in SharedPreferences under a key. */
interface PersistedValue<T> {
    var value: T
}

/**
 * A missing key reads as an empty string, never null.
 */
fun SharedPreferences.stringPreference(key: String): PersistedValue<String> = object : PersistedValue<String> {
    override var value: String
        get() = getString(key, null).orEmpty()
        set(value) = edit().putString(key, value).apply()
}

/**
 * A missing key reads as null, and writing null removes the key.
 */
fun SharedPreferences.createPreference(key: String): PersistedValue<String?> = object : PersistedValue<String?> {
    override var value: String?
        get() = getString(key, null)
        set(value) = edit().putString(key, value).apply()
}

/**
 * A missing key reads as an empty set.
 */
fun SharedPreferences.stringSetPreference(key: String): PersistedValue<Set<String>> = object : PersistedValue<Set<String>> {
    override var value: Set<String>
        get() = getStringSet(key, null).orEmpty().toSet()
        set(value) = edit().putStringSet(key, value).apply()
}

fun SharedPreferences.booleanPreference(key: String, defaultValue: Boolean) = BooleanPreference(this, key, defaultValue)
