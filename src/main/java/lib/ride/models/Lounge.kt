package lib.ride.models

/** Which stop of a ride a location is for: where it starts or where it ends. */
enum class Lounge { Departure, Arrival }
