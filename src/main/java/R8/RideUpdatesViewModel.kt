/*
 * Loads the user's ride notification settings and lets the screen switch the SMS and email
 * channels. Creation starts load, which fills state with a Ready list of both channels; on failure
 * it falls back to Init and sends the error through the effects channel. Each toggle sends the
 * full settings to the updater, then shows the new list on success or the old one with an error.
 */
package R8

import androidx.lifecycle.viewModelScope
import app.api.CombinedApi
import app.api.handle
import app.api.toErrorMessage
import app.channels.BaseStateViewModel
import app.channels.ChannelState
import app.channels.buildChannelSelections
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import notification.Action
import notification.model.NotificationName
import notification.model.NotificationSettings
import notification.settings.UserNotificationSettingsUpdater
import strings.StringRes
import text.UiText

class RideUpdatesViewModel(
    private val iokiService: CombinedApi,
    private val notificationSettingsUpdater: UserNotificationSettingsUpdater,
) : BaseStateViewModel() {

    private val state = MutableStateFlow<ChannelState>(ChannelState.Init(loading = true))
    private val errors = Channel<UiText>(Channel.BUFFERED)
    /**
     * These hold the values from the loaded ride settings, which the screen does not show, and are
     * sent back with each update; these defaults stand until load succeeds.
     */
    private var push = true
    private var messageCenter = false

    init {
        viewModelScope.launch { load() }
    }

    override fun getState(): StateFlow<ChannelState> = state

    override fun effects(): Flow<UiText> = errors.receiveAsFlow()

    override fun onEvent(channelType: ChannelState.Ready.ChannelType) {
        // Toggles are ignored until load has produced a Ready state.
        val ready = state.value as? ChannelState.Ready ?: return
        val channelTypes = ready.channelTypes.map {
            // The flipped value comes from the event, not the stored row: with SMS checked and
            // EMAIL not, an EMAIL event with isChecked false yields both checked, and the request
            // carries sms and email true.
            if (it.type == channelType.type) it.copy(isChecked = !channelType.isChecked) else it
        }
        // While the request runs, the old selection stays on screen, so a failed update only has
        // to restore it.
        state.value = ChannelState.Ready(ready.channelTypes, loading = true)
        viewModelScope.launch {
            val settings = NotificationSettings(
                push = push,
                sms = channelTypes.any { it.type == Action.SMS && it.isChecked },
                email = channelTypes.any { it.type == Action.EMAIL && it.isChecked },
                messageCenter = messageCenter,
            )
            when (val result = notificationSettingsUpdater.updateNotificationSettings(settings)) {
                UserNotificationSettingsUpdater.UpdateResult.Success -> state.value = ChannelState.Ready(channelTypes, loading = false)
                is UserNotificationSettingsUpdater.UpdateResult.Error -> {
                    state.value = ChannelState.Ready(ready.channelTypes, loading = false)
                    // A missing message falls back to the generic error text.
                    errors.send(result.errorMessage ?: UiText.fromStringResource(StringRes.genericError))
                }
            }
        }
    }

    private suspend fun load() {
        // Only the first entry named with the ride key counts; without one, push defaults to on,
        // message center to off, and no channel is selected.
        iokiService.getNotificationSettings().handle(
            onSuccess = { settings ->
                val ride = settings.firstOrNull { it.notificationName == NotificationName.RIDE.key }
                push = ride?.push ?: true
                messageCenter = ride?.messageCenter ?: false
                val selected = listOfNotNull(
                    Action.SMS.takeIf { ride?.sms == true },
                    Action.EMAIL.takeIf { ride?.email == true },
                )
                state.value = ChannelState.Ready(buildChannelSelections(AVAILABLE_CHANNELS, selected), loading = false)
            },
            onError = { fail(toErrorMessage(it) ?: UiText.fromStringResource(StringRes.genericError)) },
            onHttpError = { fail(UiText.fromStringResource(StringRes.genericError)) },
            onNetworkError = { fail(UiText.fromStringResource(StringRes.connectivityError)) },
        )
    }

    private suspend fun fail(message: UiText) {
        state.value = ChannelState.Init(loading = false)
        errors.send(message)
    }

    private companion object {
        val AVAILABLE_CHANNELS = listOf(Action.SMS, Action.EMAIL)
    }
}
