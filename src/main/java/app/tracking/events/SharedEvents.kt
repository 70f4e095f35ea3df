/*
 * Declares events shared across screens and TransportIcon, an alias of AnalyticsEvent.
 */
package app.tracking.events

typealias TransportIcon = AnalyticsEvent

data object BackPressed : AnalyticsEvent("back_pressed")

data object ViewSeriesEvent : AnalyticsEvent("view_series")
