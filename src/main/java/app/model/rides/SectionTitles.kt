/*
 * Exposes the string-resource ids of section and list labels as properties of one object, each
 * read straight from R.string, so callers can name a label without importing the resource class.
 */
package app.model.rides

import strings.R

object SectionTitles {
    val address: Int = R.string.address
    val arrivalTitle: Int = R.string.arrival_title
    val departureTitle: Int = R.string.departure_title
    val favorites: Int = R.string.favorites
    val fixedStations: Int = R.string.fixed_stations
    val home: Int = R.string.home
    val lastRides: Int = R.string.last_rides
    val pointOfInterests: Int = R.string.point_of_interests
    val primaryText: Int = R.string.primary_text
    val Removed: Int = R.string.removed
    val secondaryText: Int = R.string.secondary_text
    val SetPinned: Int = R.string.set_pinned
    val SetUnpinned: Int = R.string.set_unpinned
    val work: Int = R.string.work
}
