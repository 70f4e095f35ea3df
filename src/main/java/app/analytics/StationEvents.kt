package app.analytics

import app.tracking.events.AnalyticsEvent

/** A station's info window while picking the pickup (origin) or the drop-off (destination): shown, and tapped. */
data object OriginStationView : AnalyticsEvent("origin_station_view")

data object OriginStationTap : AnalyticsEvent("origin_station_tap")

data object DestinationStationView : AnalyticsEvent("destination_station_view")

data object DestinationStationTap : AnalyticsEvent("destination_station_tap")

/** A point of interest on the map: its cluster item shown, its marker tapped, and picked as the pickup or the drop-off. */
data object PointOfInterestView : AnalyticsEvent("poi_view")

data object PointOfInterestTap : AnalyticsEvent("poi_tap")

data object PointOfInterestOriginSelected : AnalyticsEvent("poi_origin_selected")

data object PointOfInterestDestinationSelected : AnalyticsEvent("poi_destination_selected")
