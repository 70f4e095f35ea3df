package app.places

import geo.Coordinate
import location.Location
import placedetails.PlaceDetails

/**
 * Latitude and longitude become one Coordinate, and the other fields pass through in order.
 */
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
