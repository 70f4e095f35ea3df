/*
 * Builds a Location.Area from place details, wrapping latitude and longitude in one coordinate.
 */
package app.places

import geo.Area as Coordinate
import location.Location
import model.PlaceDetails

fun PlaceDetails.toLocation(): Location.Area = Location.Area(
    Coordinate(latitude, longitude),
    placeId,
    name,
    address,
    cityIata,
    countryIso,
    stateIso,
    timeZoneName,
)
