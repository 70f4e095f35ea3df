package ride

/** Which end of the ride a time belongs to. */
enum class RideDirection { Departure, Arrival }
