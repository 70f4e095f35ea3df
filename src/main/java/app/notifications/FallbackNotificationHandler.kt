/*
 * Shows the body of an incoming push message as a notification on a fallback channel and creates
 * that channel on first use. onMessageReceived returns early, logging why, in three cases: the app
 * may not post notifications, the fallback channel exists but has importance NONE, or the message
 * has no notification body. Only after these checks does it make sure the channel exists and post
 * an auto-cancelling notification. Each post gets a random id, so messages stack rather than
 * replace each other.
 */
package app.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import designsystem.R
import logging.LogLevel
import logging.Logger
import messaging.MessagingListener
import kotlin.random.Random

/**
 * Shows the body of an incoming FCM message in a fallback notification channel.
 */
class FallbackNotificationHandler(private val context: Context) : MessagingListener {
    /**
     * This only calls the interface's default handling and adds nothing of its own.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val notificationManager = NotificationManagerCompat.from(context)
        if (!notificationManager.areNotificationsEnabled()) {
            if (Logger.isEnabled(LogLevel.DEBUG)) Logger.debug(this, "Notifications are disabled and/or we don't have permission to send notifications")
            return
        }

        // This check runs before the channel is created, so on the first message the channel is
        // usually absent; isGlobalChannelEnabled treats that case as enabled.
        if (!isGlobalChannelEnabled(notificationManager)) {
            if (Logger.isEnabled(LogLevel.DEBUG)) Logger.debug(this, "Global notifications are enabled, but channel is disabled")
            return
        }

        // Only the notification payload's body is read, so a message with no notification part is
        // dropped here with a warning.
        val bodyOfNotification = message.notification?.body
        if (bodyOfNotification == null) {
            if (Logger.isEnabled(LogLevel.WARN)) {
                Logger.warn(
                    this,
                    "Notification data 'body' is null. In case the app is in foreground and this message was send by our backend, this is an error.",
                    null
                )
            }
            return
        }

        // The channel is ensured before posting because on Android 8 and later a notification
        // posted to a channel that does not exist is not shown.
        createFallbackChannel(notificationManager)
        postNotification(notificationManager, bodyOfNotification)
    }

    private fun createFallbackChannel(notificationManager: NotificationManagerCompat) {
        // The existence check means the channel is created once, and later calls only log that it
        // is already there.
        val channel = notificationManager.getNotificationChannel(FALLBACK_ID)

        if (channel == null) {
            if (Logger.isEnabled(LogLevel.DEBUG)) Logger.debug(notificationManager, "NotificationChannel with id $FALLBACK_ID doesn't exist. Create it now...")

            // The channel label comes from Firebase messaging's own fallback channel string
            // resource.
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    FALLBACK_ID,
                    context.getString(com.google.firebase.messaging.R.string.fcm_fallback_notification_channel_label),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        } else {
            if (Logger.isEnabled(LogLevel.DEBUG)) Logger.debug(notificationManager, "NotificationChannel with id $FALLBACK_ID exists already...")
        }
    }

    private fun postNotification(notificationManager: NotificationManagerCompat, bodyOfNotification: String) {
        val notification: Notification = NotificationCompat.Builder(context, FALLBACK_ID)
            .setStyle(NotificationCompat.BigTextStyle().bigText(bodyOfNotification))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentText(bodyOfNotification)
            .setAutoCancel(true)
            .setColor(context.getColor(R.color.notification_accent))
            .build()

        // A random id means each message gets its own notification; two ids collide only if Random
        // repeats a value.
        notificationManager.notify(Random.nextInt(), notification)
    }

    private fun isGlobalChannelEnabled(notificationManager: NotificationManagerCompat): Boolean {
        // For a missing channel, the safe call yields null, and null is not equal to
        // IMPORTANCE_NONE, so the method returns true; only a channel set to no importance blocks
        // posting.
        return notificationManager.getNotificationChannel(FALLBACK_ID)?.importance != NotificationManager.IMPORTANCE_NONE
    }

    companion object {
        private const val FALLBACK_ID = "fcm_fallback_notification_channel"
    }
}
