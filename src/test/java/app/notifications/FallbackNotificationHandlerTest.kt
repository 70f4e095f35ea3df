/*
 * Checks that a push message handed to the app's messaging service is posted as a system
 * notification in a fallback channel. Robolectric builds a real service instance, and the test
 * calls onMessageReceived on it directly with two messages. Only the message carrying a
 * notification body may be posted. A data-only message must post nothing. The backend server
 * starts when the test instance is built and is stopped after each test.
 */
package app.notifications

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.firebase.messaging.RemoteMessage
import messaging.MessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FallbackNotificationHandlerTest {

    /**
     * Started in the constructor, so each test instance gets its own server; stopServer below
     * shuts it down.
     */
    private val server = BackendServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun aPushDeliveredToTheAppIsPostedInTheFallbackChannel() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        val service = Robolectric.setupService(MessagingService::class.java)

        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("gcm.n.e", "1"); putString("gcm.n.body", "Your driver is waiting") }))
        // This message has only a data key and no notification body, so the count of 1 below
        // proves it posts nothing.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("message", "data only") }))

        val posted = shadowOf(notificationManager).allNotifications
        assertEquals(1, posted.size)
        assertEquals("fcm_fallback_notification_channel", posted[0].channelId)
        assertEquals("Your driver is waiting", posted[0].extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        // The channel is looked up after posting, so it must already be registered, and at default
        // importance.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notificationManager.getNotificationChannel("fcm_fallback_notification_channel").importance)
    }
}
