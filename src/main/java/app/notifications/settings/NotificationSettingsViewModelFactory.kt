/*
 * Builds the notification settings view model from the app-wide storage and API modules, whatever
 * class is requested, and passes a system check of whether the app's notifications are allowed.
 */
package app.notifications.settings

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import notification.settings.UserNotificationSettingsUpdaterImpl
import storage.StorageModule

object NotificationSettingsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val storageModule = StorageModule.instance
        val context = ApiModule.instance.application()
        // The lambda captures the application context and runs at each state build, not once here.
        return NotificationSettingsViewModel(
            storageModule.combinedApi,
            UserNotificationSettingsUpdaterImpl(storageModule.combinedApi, storageModule.userAuthRepository),
        ) { NotificationManagerCompat.from(context).areNotificationsEnabled() } as T
    }
}
