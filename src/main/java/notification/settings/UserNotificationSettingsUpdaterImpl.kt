/*
 * Pushes a user's notification settings to the backend one notification type at a time and folds
 * the per-type outcomes into one result. The update first waits for a signed-in user id, then
 * builds a request from the settings for each listed type and passes its outcome to the API's
 * handle callbacks. Each failure callback logs, stores a user-facing message and sets a shared
 * failure flag. That flag and the last stored message decide between Error and Success.
 */
package notification.settings

import app.api.CombinedApi
import app.api.handle
import app.api.logApiError
import app.api.toErrorMessage
import auth.UserAuthRepository
import kotlinx.coroutines.rx3.awaitFirst
import com.dormeria.lib.api.models.ApiUserNotificationSettingsResponse
import kotlinx.coroutines.reactive.awaitFirst
import logging.LogLevel
import logging.Logger
import notification.model.NotificationName
import notification.model.NotificationSettings
import strings.StringRes
import text.UiText

class UserNotificationSettingsUpdaterImpl(
    private val iokiService: CombinedApi,
    private val userAuthRepository: UserAuthRepository
) : UserNotificationSettingsUpdater {

    // Notification types whose settings are sent to the backend on every update
    private val notificationNames = listOf(
        NotificationName.RIDE,
        NotificationName.BOOKING,
        NotificationName.BOOKING_BY_OPERATOR,
        NotificationName.PAYMENT,
        NotificationName.REFERRAL
    )

    override suspend fun updateNotificationSettings(
        settings: NotificationSettings
    ): UserNotificationSettingsUpdater.UpdateResult {
        // Suspends until the auth stream yields a present user, so no request is built while
        // signed out.
        val userId = fetchUserId()
        // Set by any failing type, so one failure among the five types makes the whole update an
        // Error; types that already succeeded are not undone here.
        var isBulkUpdateError = false
        // Each failure callback replaces this placeholder before setting the flag, so the last
        // failing type wins: an API error on RIDE followed by a connectivity error on REFERRAL
        // returns the connectivity text.
        var errorMessage: UiText? = UiText.EMPTY
        // A failure does not stop the loop, so the later types are still sent.
        notificationNames.forEach { notificationName ->
            val request = settings.toUpdateUserNotificationSettingsRequest(notificationName)
            iokiService.updateNotificationSettings(request, userId).handle(
                onSuccess = { apiUserNotificationSettingsResponse -> ignoreResponse(apiUserNotificationSettingsResponse) },
                onError = {
                    logApiError(this, it) { apiErrorMessage(notificationName) }
                    errorMessage = toErrorMessage(it)
                    isBulkUpdateError = true
                },
                onNetworkError = {
                    if (Logger.isLoggable(LogLevel.WARN)) {
                        // The level check avoids building the log string when warnings are not
                        // logged.
                        Logger.warn(this, connectivityErrorMessage(notificationName), it.throwable)
                    }
                    errorMessage = UiText.fromStringResource(StringRes.connectivityError)
                    isBulkUpdateError = true
                },
                onHttpError = {
                    if (Logger.isLoggable(LogLevel.ERROR)) {
                        Logger.error(this, genericErrorMessage(notificationName), it.throwable)
                    }
                    errorMessage = UiText.fromStringResource(StringRes.genericError)
                    isBulkUpdateError = true
                }
            )
        }
        return if (isBulkUpdateError) UserNotificationSettingsUpdater.UpdateResult.Error(errorMessage) else UserNotificationSettingsUpdater.UpdateResult.Success
    }

    private fun ignoreResponse(@Suppress("UNUSED_PARAMETER") apiUserNotificationSettingsResponse: ApiUserNotificationSettingsResponse) {
        // ignore the response, we only need to know if there was an error or not
    }

    private suspend fun fetchUserId(): String {
        // Empty auth emissions are dropped, and only the first present user's id is taken.
        return userAuthRepository.observeUserAuth().filter { it.isPresent }.map { it.get().userId }.awaitFirst()
    }

    /**
     * Log text only; the user sees the errorMessage set in the callback instead.
     */
    private fun apiErrorMessage(notificationName: NotificationName) =
        "API error. Failed to update \"${notificationName.key}\" user notification settings"

    private fun connectivityErrorMessage(notificationName: NotificationName) =
        "Connectivity error. Failed to update \"${notificationName.key}\" user notification settings"

    private fun genericErrorMessage(notificationName: NotificationName) =
        "Generic error. Failed to update \"${notificationName.key}\" user notification settings"
}
