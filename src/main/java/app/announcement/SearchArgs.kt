/*
 * Holds the search parameters for an announcement lookup.
 */
package app.announcement

import app.location.LocationKind

data class SearchArgs(
    val lounge: LocationKind,
    val searchAddress: String?,
)
