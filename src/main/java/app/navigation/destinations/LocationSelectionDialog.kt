package app.navigation.destinations

import app.location.LocationKind
import navigation.Destination

/** The location search for a route end ([lounge]), opened on [searchAddress]. */
data class LocationSelectionDialog(val searchAddress: String?, val lounge: LocationKind) : Destination
