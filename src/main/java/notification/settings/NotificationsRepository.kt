/*
 * Defines a suspending query for enabled notifications that returns either an untyped list or an
 * optional error message.
 */
package notification.settings

import text.UiText

interface NotificationsRepository {
    suspend fun getEnabledNotifications(): NotificationsResult

    sealed interface NotificationsResult {
        data class Success(val enabledNotificationsList: List<*>) : NotificationsResult
        data class Error(val errorMessage: UiText?) : NotificationsResult
    }
}
