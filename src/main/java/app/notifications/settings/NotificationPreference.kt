/*
 * One channel's settings row: kind, label, on or off; isEnabled mirrors enabled.
 */
package app.notifications.settings

import app.notifications.model.NotificationType
import text.UiText

data class NotificationPreference(
    val type: NotificationType,
    val title: UiText,
    val enabled: Boolean,
) {
    val isEnabled: Boolean get() = enabled
}
