package statuspage

import notification.AppNotification.NotificationType

/** A StatusPage.io component and the notice type its status is shown with. */
object AppComponent {
    fun toNotificationType(status: String): NotificationType = when (status) {
        "under_maintenance" -> NotificationType.MAINTENANCE
        "major_outage" -> NotificationType.ERROR
        "operational" -> NotificationType.INFO
        else -> NotificationType.WARNING
    }
}
