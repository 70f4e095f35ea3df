/*
 * Each icon state is a data object extending AnalyticsEvent with a fixed name string. Each state
 * is therefore a singleton that can be passed wherever an AnalyticsEvent is expected. The primary
 * and tertiary sets start with a loading state, while the secondary set has a default state
 * instead. Unavailable, selected, confirmed, offered and unknown exist for all three sets. A
 * caller picks one object per button and step.
 */
package icons

import app.tracking.events.AnalyticsEvent

/** What the ride-creation map's three transport buttons report before any ride step, and per step of the ride. */
data object InitialIcon : AnalyticsEvent("initial")

data object PrimaryLoadingIcon : AnalyticsEvent("primary_loading")
data object PrimaryUnavailableIcon : AnalyticsEvent("primary_unavailable")
data object PrimarySelectedIcon : AnalyticsEvent("primary_selected")
data object PrimaryConfirmedIcon : AnalyticsEvent("primary_confirmed")
data object PrimaryOfferedIcon : AnalyticsEvent("primary_offered")
data object PrimaryUnknownIcon : AnalyticsEvent("primary_unknown")

data object SecondaryDefaultIcon : AnalyticsEvent("secondary_default")
data object SecondaryUnavailableIcon : AnalyticsEvent("secondary_unavailable")
data object SecondarySelectedIcon : AnalyticsEvent("secondary_selected")
data object SecondaryConfirmedIcon : AnalyticsEvent("secondary_confirmed")
data object SecondaryOfferedIcon : AnalyticsEvent("secondary_offered")
data object SecondaryUnknownIcon : AnalyticsEvent("secondary_unknown")

data object TertiaryLoadingIcon : AnalyticsEvent("tertiary_loading")
data object TertiaryUnavailableIcon : AnalyticsEvent("tertiary_unavailable")
data object TertiarySelectedIcon : AnalyticsEvent("tertiary_selected")
data object TertiaryConfirmedIcon : AnalyticsEvent("tertiary_confirmed")
data object TertiaryOfferedIcon : AnalyticsEvent("tertiary_offered")
data object TertiaryUnknownIcon : AnalyticsEvent("tertiary_unknown")
