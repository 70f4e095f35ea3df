/*
 * Wraps the station handed to the details dependency component builder.
 */
package ride.stations.details

import ride.models.Station

class StationArgs(
    val station: Station
)
