/*
 * Lists the settings screen's events; only FocusChange carries data, the channel row concerned.
 */
package app.notifications.ui

import app.notifications.settings.NotificationPreference

sealed interface RegistrationChange {
    data object SubmitRequest : RegistrationChange
    data class FocusChange(val preference: NotificationPreference) : RegistrationChange
    data object FieldEdit : RegistrationChange
}
