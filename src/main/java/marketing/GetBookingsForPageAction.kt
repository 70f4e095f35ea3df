package marketing

import app.notifications.settings.NotificationPreference

/**
 * State of the notification settings screen: not loaded yet (or failed), or the preferences.
 */
sealed class GetBookingsForPageAction {
    data class RegistrationChange(val isLoading: Boolean) : GetBookingsForPageAction()

    data class AppComponent(
        val channels: List<NotificationPreference>,
        val isLoading: Boolean,
        val showBanner: Boolean,
    ) : GetBookingsForPageAction()
}
