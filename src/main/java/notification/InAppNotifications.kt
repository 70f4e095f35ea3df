package notification

import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable

/**
 * The app's in-app notifications: what the features send comes out of [notifications], which the
 * main screen's notification banner shows.
 */
object InAppNotifications : NotificationSender, NotificationProvider {
    private val relay = PublishRelay.create<List<AppNotification>>()

    override fun send(notifications: List<AppNotification>) {
        if (notifications.isNotEmpty()) relay.accept(notifications)
    }

    override fun notifications(): Observable<List<AppNotification>> = relay.hide()
}
