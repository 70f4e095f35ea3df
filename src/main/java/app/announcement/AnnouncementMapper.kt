/*
 * Converts backend announcements into app notifications, one per input and in the same order, by
 * mapping each item through the single-item conversion.
 */
package app.announcement

import com.dormeria.lib.api.models.ApiAnnouncement
import notification.AppNotification
import text.UiText

/**
 * Maps backend announcements into the app-owned notification type.
 */
internal fun List<ApiAnnouncement>.toAnnouncements(): List<AppNotification> =
  mapAnnouncements()

/**
 * Non-dismissible announcements become persistent; a null action stays null, and any other action
 * is wrapped as a snackbar action.
 */
fun ApiAnnouncement.toAnnouncement() = AppNotification(
  id = id,
  type = severity.toSeverity(),
  title = UiText.fromText(title),
  message = UiText.fromText(body),
  isPersistent = !dismissible,
  action = action?.let(AppNotification.NotificationAction::SnackbarAction),
)

/**
 * DANGER maps to ERROR, and UNSUPPORTED falls back to INFO.
 */
private fun ApiAnnouncement.Severity.toSeverity() = when (this) {
  ApiAnnouncement.Severity.INFO -> AppNotification.NotificationType.INFO
  ApiAnnouncement.Severity.WARNING -> AppNotification.NotificationType.WARNING
  ApiAnnouncement.Severity.DANGER -> AppNotification.NotificationType.ERROR
  ApiAnnouncement.Severity.UNSUPPORTED -> AppNotification.NotificationType.INFO
}

private fun List<ApiAnnouncement>.mapAnnouncements(): List<AppNotification> =
  map(ApiAnnouncement::toAnnouncement)
