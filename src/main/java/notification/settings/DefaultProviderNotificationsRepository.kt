/*
 * Defines a suspending query for enabled default-provider notifications, answered by a sealed
 * success-or-error result.
 */
package notification.settings

import text.UiText

interface DefaultProviderNotificationsRepository {
    suspend fun getEnabledDefaultProviderNotifications(): DefaultProviderNotificationsResult

    sealed interface DefaultProviderNotificationsResult {
        /**
         * Elements are untyped (List<*>), so callers must check each element's type themselves.
         */
        data class Success(val enabledDefaultProviderNotificationsList: List<*>) : DefaultProviderNotificationsResult
        data class Error(val errorMessage: UiText?) : DefaultProviderNotificationsResult
    }
}
