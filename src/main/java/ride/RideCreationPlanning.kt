package ride

import com.dormeria.lib.api.models.ApiArea
import com.dormeria.lib.api.models.ApiProduct
import geo.Area
import geo.BoundingBox
import geofence.GeofenceSpec
import mapping.map

/** A point the user has set for the ride while planning (origin, destination): its [value]. */
data class Planned<T>(val value: T)

/** A pin on the map at [area]. */
data class MapPin(val area: Area)

/** What the map shows beyond the step's own pins; a new step starts with none. */
data class MapDecorations(val pins: List<MapPin> = emptyList())

/** How a product's rides are picked up: at its stations, or door to door. */
enum class PickupMode { Stations, DoorToDoor }

data class ProductSettings(val mode: PickupMode)

/** The pickup and drop-off of a ride to confirm, and how the product picks up. */
data class RouteEndpoints(val pickup: RoutePoint, val dropoff: RoutePoint, val mode: PickupMode)

/** The product of a ride step whose product is still being chosen. */
val NoProduct = ApiProduct(id = "", name = "", isUserAccountChangeAllowed = false)

/** A product as the product choice lists it: its service area and the box around it. */
fun ApiProduct.toProductItem(): GeofenceSpec =
    GeofenceSpec(id, name, areaId, GeofenceSpec.Shape(area ?: ApiArea(coordinates = emptyList())), boundingBox?.map())

/** The box around all [products]' boxes; null when none has one. */
fun boundingBoxOf(products: List<GeofenceSpec>): BoundingBox? {
    val boxes = products.mapNotNull { it.boundingBox }
    if (boxes.isEmpty()) return null
    return BoundingBox(
        southWest = Area(boxes.minOf { it.southWest.latitude }, boxes.minOf { it.southWest.longitude }),
        northEast = Area(boxes.maxOf { it.northEast.latitude }, boxes.maxOf { it.northEast.longitude }),
    )
}
