package notification

import android.content.SharedPreferences

/**
 * The ids of the notifications the user dismissed, kept across app starts.
 */
class DismissedNotificationsRepository(private val preferences: SharedPreferences) {

    fun add(notificationId: String) {
        preferences.edit().putStringSet(KEY, dismissedIds() + notificationId).apply()
    }

    fun dismissedIds(): Set<String> = preferences.getStringSet(KEY, emptySet()).orEmpty()

    private companion object {
        const val KEY = "dismissed_notification_ids"
    }
}
