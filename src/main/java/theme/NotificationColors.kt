/*
 * Groups colour resource ids by use; each value is an R.color id that must still be resolved
 * through a Context to get a colour.
 */
package theme

import app.R

/**
 * Colour resource ids of notices, payment rows, map overlays and departures.
 */
object NotificationColors {
    val info = R.color.notification_info
    val warning = R.color.notification_warning
    val error = R.color.notification_error
    val maintenance = R.color.notification_maintenance
    val neutral = R.color.notification_neutral
    /**
     * Points at the theme's accent resource, not a notification-specific one, so it follows theme
     * colour changes.
     */
    val accent = R.color.theme_accent
    val positive = R.color.notification_positive
    val subtitleSecondary = R.color.notification_subtitle_secondary
    val areaColor = R.color.area_color
    val routeLine = R.color.route_line
    val startMarker = R.color.start_marker
    val endMarker = R.color.end_marker
    val delayed = R.color.departure_delayed
    val onTime = R.color.departure_on_time
    val shadow = R.color.speech_bubble_shadow
    val highlight = R.color.theme_highlight
}
