/*
 * Declares tap events for the ride-creation map's menu, back and location buttons.
 */
package app.tracking.events

data object MapMenuButtonTap : AnalyticsEvent("map_menu_button_tap")

data object MapBackButtonTap : AnalyticsEvent("map_back_button_tap")

data object MapMyLocationButtonTap : AnalyticsEvent("map_my_location_button_tap")
