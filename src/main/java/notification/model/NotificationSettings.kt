/*
 * Holds one category's four channel switches and turns them into an API update request.
 */
package notification.model

import com.dormeria.lib.api.models.ApiUpdateUserNotificationSettingsRequest

data class NotificationSettings(
    val push: Boolean,
    val sms: Boolean,
    val email: Boolean,
    val messageCenter: Boolean,
) {
    /**
     * Arguments go in the order key, push, sms, email, messageCenter.
     */
    fun toUpdateUserNotificationSettingsRequest(notificationName: NotificationName) =
        ApiUpdateUserNotificationSettingsRequest(notificationName.key, push, sms, email, messageCenter)
}
