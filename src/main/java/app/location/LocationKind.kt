package app.location

/** Which end of a ride: where it departs or where it arrives. */
enum class LocationKind { Departure, Arrival }
