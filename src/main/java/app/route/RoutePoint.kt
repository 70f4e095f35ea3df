package app.route

/** Which end of the route the map's centre pin picks. */
enum class RoutePoint { Departure, Arrival }
