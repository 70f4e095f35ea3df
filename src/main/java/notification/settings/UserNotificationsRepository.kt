/*
 * Defines a suspending query for the user's notifications; here Success may hold a null list, and
 * Error keeps its message private.
 */
package notification.settings

import text.UiText

interface UserNotificationsRepository {
    suspend fun getUserNotifications(): UserNotificationsResult

    sealed interface UserNotificationsResult {
        data class Success(val userNotificationsList: List<*>?) : UserNotificationsResult
        data class Error(private val errorMessage: UiText?) : UserNotificationsResult
    }
}
