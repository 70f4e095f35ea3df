/*
 * Loads the user's notification settings from the backend, keeps the push, SMS, email and
 * message-center flags of the ride entry, and publishes them as a state with two toggle rows, push
 * and message center. refreshPreferences must succeed before updatePreference does anything,
 * because toggles are ignored unless the state is an AppComponent. Failures reach the screen
 * twice: the state drops to a non-loaded RegistrationChange, and a one-shot message goes out on
 * the pages flow. Each state build asks the system again whether notifications are allowed, and
 * shows the banner when they are not.
 */
package app.notifications.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.CombinedApi
import app.api.handle
import app.api.toErrorMessage
import app.notifications.model.NotificationType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import marketing.GetBookingsForPageAction
import notification.model.NotificationName
import notification.model.NotificationSettings
import notification.settings.UserNotificationSettingsUpdater
import strings.StringRes
import text.UiText

class NotificationSettingsViewModel(
    private val iokiService: CombinedApi,
    private val notificationSettingsUpdater: UserNotificationSettingsUpdater,
    private val areSystemNotificationsEnabled: () -> Boolean,
) : ViewModel() {

    /**
     * Starts as loading; only a successful refresh turns it into the AppComponent state that
     * toggles require, and a failed load falls back to RegistrationChange.
     */
    private val mutableState = MutableStateFlow<GetBookingsForPageAction>(GetBookingsForPageAction.RegistrationChange(isLoading = true))
    /**
     * Buffered, so send suspends only when the buffer is full; receiveAsFlow hands each message to
     * a single collector.
     */
    private val errors = Channel<UiText>(Channel.BUFFERED)
    /**
     * Defaults used until the backend returns a ride entry; also the base that each toggle copies
     * from.
     */
    private var settings = NotificationSettings(push = true, sms = false, email = false, messageCenter = false)

    val state: StateFlow<GetBookingsForPageAction> = mutableState

    val pages: Flow<UiText> = errors.receiveAsFlow()

    fun refreshPreferences() {
        viewModelScope.launch {
            iokiService.getNotificationSettings().handle(
                onSuccess = { entries ->
                    entries.firstOrNull { it.notificationName == NotificationName.RIDE.key }?.let {
                        // Only the ride entry is read; without one, the earlier settings stay and
                        // the rows still load.
                        settings = NotificationSettings(it.push, it.sms, it.email, it.messageCenter)
                    }
                    mutableState.value = loaded(isLoading = false)
                },
                onError = { fail(toErrorMessage(it) ?: UiText.fromStringResource(StringRes.genericError)) },
                onHttpError = { fail(UiText.fromStringResource(StringRes.genericError)) },
                onNetworkError = { fail(UiText.fromStringResource(StringRes.connectivityError)) },
            )
        }
    }

    fun updatePreference(preference: NotificationPreference) {
        // A toggle during a pending update still passes this check, since that state is an
        // AppComponent too.
        if (mutableState.value !is GetBookingsForPageAction.AppComponent) return
        val previous = settings
        val updated = when (preference.type) {
            // The row reports its current value, so the new value is its negation: a push row with
            // enabled = true yields push = false.
            NotificationType.PUSH -> previous.copy(push = !preference.enabled)
            NotificationType.MESSAGE_CENTER -> previous.copy(messageCenter = !preference.enabled)
        }
        // Rows are rebuilt from the old settings, so the switch shows its previous value until the
        // update succeeds.
        mutableState.value = loaded(isLoading = true)
        viewModelScope.launch {
            when (val result = notificationSettingsUpdater.updateNotificationSettings(updated)) {
                // Only success stores the new settings; on error the old ones stay, and the loaded
                // state below shows them again.
                UserNotificationSettingsUpdater.UpdateResult.Success -> settings = updated
                is UserNotificationSettingsUpdater.UpdateResult.Error ->
                    errors.send(result.errorMessage ?: UiText.fromStringResource(StringRes.genericError))
            }
            mutableState.value = loaded(isLoading = false)
        }
    }

    /**
     * Re-asks the system whether notifications are allowed on every build, so the banner follows
     * changes made in system settings.
     */
    private fun loaded(isLoading: Boolean) = GetBookingsForPageAction.AppComponent(
        channels = listOf(
            NotificationPreference(NotificationType.PUSH, UiText.fromResource(R.string.notification_settings_push), settings.push),
            NotificationPreference(NotificationType.MESSAGE_CENTER, UiText.fromResource(R.string.notification_settings_message_center), settings.messageCenter),
        ),
        isLoading = isLoading,
        showBanner = !areSystemNotificationsEnabled(),
    )

    /**
     * Leaves the loaded state before sending the message, so no rows remain to toggle until a
     * refresh succeeds.
     */
    private suspend fun fail(message: UiText) {
        mutableState.value = GetBookingsForPageAction.RegistrationChange(isLoading = false)
        errors.send(message)
    }
}
