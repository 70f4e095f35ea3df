/*
 * Holds optional analytics events for cluster items, marker items and info windows.
 */
package app.announcement

import app.tracking.events.AnalyticsEvent

data class PointOfInterestAnalyticsEvents(
    val clusterItemEvent: AnalyticsEvent?,
    val markerItemEvent: AnalyticsEvent?,
    val infoWindowEvent: AnalyticsEvent?,
)
