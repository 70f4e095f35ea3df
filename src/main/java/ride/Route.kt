package ride

import geo.Area
import places.AreaValue

/** The pickup and target points of the ride being created. */
data class Route(val pickup: RoutePoint, val target: RoutePoint) {
    /** Each point at the address's area takes the address. */
    fun withAddress(address: AreaValue.Address): Route =
        copy(pickup = pickup.withAddress(address), target = target.withAddress(address))
}

/** A point of the route, with its address once looked up. */
data class RoutePoint(val area: Area, val address: AreaValue.Address? = null) {
    fun toAddress(): Area = area

    fun withAddress(address: AreaValue.Address): RoutePoint =
        if (address.area == area) copy(address = address) else this
}
