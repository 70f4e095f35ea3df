/*
 * An in-app notification with an id, a severity type, texts, a persistence flag and an optional
 * action. The action either navigates to a destination or carries a URL for a snackbar.
 */
package notification

import navigation.Destination
import text.UiText

data class AppNotification(
    val id: String,
    val type: NotificationType,
    val title: UiText,
    val message: UiText,
    val isPersistent: Boolean,
    val action: NotificationAction?,
) {
    enum class NotificationType { INFO, WARNING, ERROR, MAINTENANCE }

    /**
     * A notification carries either a navigation action or a snackbar action, or null for none.
     */
    sealed interface NotificationAction {
        data class NavigationAction(val destination: Destination) : NotificationAction
        data class SnackbarAction(val url: String) : NotificationAction
    }

    fun title(): UiText = title

    fun message(): UiText = message
}
