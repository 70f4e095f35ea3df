package notification

/** Hands in-app notifications to the screen that shows them. */
interface NotificationSender {
    fun send(notifications: List<AppNotification>)

    fun send(notification: AppNotification) = send(listOf(notification))
}
