/*
 * Shows notification preferences in Compose inside a Fragment, backed by
 * NotificationSettingsViewModel built from a fixed factory. Callbacks from the content and the top
 * bar all go through handleEvent, which either navigates up, logs and applies a changed
 * preference, or opens the system notification settings for this app. Preferences are reloaded on
 * every onStart and again when that system screen returns, and each user action logs a tracking
 * event through logEvent.
 */
package app.notifications.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import navigation.navController as findNavController
import base.ConsumableHost
import app.notifications.model.NotificationType
import app.notifications.settings.NotificationPreference
import app.notifications.settings.NotificationSettingsViewModel
import app.notifications.settings.NotificationSettingsViewModelFactory
import app.notifications.settings.R
import marketing.GetBookingsForPageAction as UiState
import app.tracking.events.AccountScreen
import app.tracking.events.BackPressed
import app.tracking.events.CreditItem
import app.tracking.events.EmailValidator
import app.tracking.events.RideSeriesViewModelFactory
import app.tracking.events.TicketActions
import app.ui.TopAppBar
import tracking.logEvent
import ui.compose.util.composeInFragmentWithState

class NotificationSettingsFragment : Fragment(), ConsumableHost {
    /**
     * viewModels is lazy, so the factoryProducer lambda, and with it the viewModelFactory getter
     * declared below, runs only on first access.
     */
    private val viewModel by viewModels<NotificationSettingsViewModel>(
        factoryProducer = { viewModelFactory },
    )

    // Re-reads the preferences after returning from the system notification settings.
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        viewModel.refreshPreferences()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Content and topBar read the same collected state, which stops collecting while the
        // lifecycle is below STARTED. remember keeps one onClick lambda across recompositions. The
        // top bar takes isLoading from whichever UiState variant is current.
        return composeInFragmentWithState(
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                SettingsContent(
                    state = state.value,
                    snackbarHostState = snackbarHostState,
                    onClick = remember { { event: RegistrationChange -> handleEvent(event) } },
                    errors = viewModel.pages,
                )
            },
            topBar = { state ->
                val loading = when (val value = state.value) {
                    is UiState.RegistrationChange -> value.isLoading
                    is UiState.AppComponent -> value.isLoading
                }

                TopAppBar(
                    title = stringResource(R.string.notification_settings_title),
                    isLoading = loading,
                    onClickNavigation = { handleEvent(RegistrationChange.SubmitRequest) }
                )
            }
        )
    }

    override fun onStart() {
        super.onStart()
        // This also runs when the system settings screen closes, alongside the launcher callback,
        // so refreshPreferences has to cope with back-to-back calls.
        viewModel.refreshPreferences()
    }

    // ConsumableHost
    override fun onBackPressed(): Boolean {
        logEvent(BackPressed)
        // This only logs and does not navigate; navigateUp happens on the top bar's SubmitRequest
        // path instead.
        return false
    }

    private fun handleEvent(event: RegistrationChange) {
        when (event) {
            RegistrationChange.SubmitRequest -> {
                logEvent(BackPressed)
                findNavController().navigateUp()
            }
            is RegistrationChange.FocusChange -> {
                // Logging reads the event's preference before updatePreference runs, not the value
                // the view model held before.
                logNotificationSettingsEvent(event.preference)
                viewModel.updatePreference(event.preference)
            }
            RegistrationChange.FieldEdit -> {
                openNotificationSettings()
            }
        }
    }

    private fun openNotificationSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        // EXTRA_APP_PACKAGE points the system screen at this app, and launching through
        // settingsLauncher instead of startActivity makes the return refresh preferences.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
        logEvent(EmailValidator)
        settingsLauncher.launch(intent)
    }

    private fun logNotificationSettingsEvent(preference: NotificationPreference) {
        // For example, a PUSH preference logs CreditItem when enabled and
        // RideSeriesViewModelFactory when disabled. Any other NotificationType logs nothing, since
        // there is no else branch.
        when {
            preference.type == NotificationType.PUSH && preference.enabled ->
                logEvent(CreditItem)
            preference.type == NotificationType.PUSH && !preference.enabled ->
                logEvent(RideSeriesViewModelFactory)
            preference.type == NotificationType.MESSAGE_CENTER && preference.enabled ->
                logEvent(TicketActions)
            preference.type == NotificationType.MESSAGE_CENTER && !preference.enabled ->
                logEvent(AccountScreen)
        }
    }

    /**
     * This has no backing field and returns the same factory reference on every read.
     */
    private val viewModelFactory: ViewModelProvider.Factory
        get() = NotificationSettingsViewModelFactory
}
