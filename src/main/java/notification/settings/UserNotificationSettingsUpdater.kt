/*
 * Declares a suspending write of notification settings whose outcome is a singleton Success or an
 * Error with an optional message.
 */
package notification.settings

import notification.model.NotificationSettings
import text.UiText

interface UserNotificationSettingsUpdater {
    suspend fun updateNotificationSettings(settings: NotificationSettings): UpdateResult

    sealed interface UpdateResult {
        data object Success : UpdateResult
        data class Error(val errorMessage: UiText?) : UpdateResult
    }
}
