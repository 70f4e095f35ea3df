package alarm

import notification.InAppNotifications
import notification.NotificationSender

/** Where the ride-creation screen's notices go: the app's in-app notifications. */
class AlarmModule {
    fun notificationSender(): NotificationSender = InAppNotifications
}
