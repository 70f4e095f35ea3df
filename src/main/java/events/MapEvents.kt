/*
 * Analytics events of the map: the walking and driving directions taps, and the
 * location-permission dialog's view and its confirm or reject.
 */
package events

import app.tracking.events.AnalyticsEvent

data object WalkingDirectionsEvent : AnalyticsEvent("walking_directions_clicked")

data object DrivingDirectionsEvent : AnalyticsEvent("driving_directions_clicked")

object ClickEvent {
    data object ConfirmPermission : AnalyticsEvent("location_permission_confirmed")

    data object RejectPermission : AnalyticsEvent("location_permission_rejected")
}

/**
 * Only this event is flagged as a screen view; the permission taps are not.
 */
object Screen {
    data object PermissionDialog : AnalyticsEvent("location_permission_dialog", isScreenView = true)
}
