package home

import androidx.lifecycle.ViewModel
import app.main.GlobalNotifications
import io.reactivex.rxjava3.core.Observable
import notification.AppNotification

/**
 * The in-app notifications of the main screen, shown one at a time.
 */
class NotificationsViewModel(private val globalNotifications: GlobalNotifications) : ViewModel() {

    fun notifications(): Observable<AppNotification> = globalNotifications.notificationsStream

    fun dismiss(notification: AppNotification) {
        globalNotifications.dismiss(notification)
    }

    fun refresh() {
        globalNotifications.fetchNotifications()
    }
}
