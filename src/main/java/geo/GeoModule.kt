package geo

import android.content.SharedPreferences
import app.notifications.NotificationManager

/** The user's choices about the notices of the area's vouchers. */
class GeoModule(private val preferences: SharedPreferences) {
    fun geoRepo() = NotificationManager(preferences)
}
