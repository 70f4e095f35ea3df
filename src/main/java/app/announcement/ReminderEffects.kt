package app.announcement

import notification.AppNotification

/** The renewable-ticket reminder has been loaded; ReminderPlugin sends it on. */
internal data class ReminderLoaded(val notification: AppNotification)

/** Shows [notification] as an in-app notification. */
internal data class SendReminderEffect(val notification: AppNotification)
