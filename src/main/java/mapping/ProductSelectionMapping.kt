package mapping

import app.mapstate.AreaSelection
import camera.MapMovement
import com.dormeria.lib.api.models.ApiBoundingBox
import geo.Area
import geo.BoundingBox
import ride.MapPin
import ride.Planned
import ride.ProductSelectionContent

/** The camera framing the route from [origin] to [destination]; none without a destination. */
@Suppress("UNUSED_PARAMETER")
fun mapMovementFor(origin: Area, destination: Area?, viewport: AreaSelection): MapMovement? =
    destination?.let {
        MapMovement.FitBounds(
            BoundingBox(
                southWest = Area(minOf(origin.latitude, it.latitude), minOf(origin.longitude, it.longitude)),
                northEast = Area(maxOf(origin.latitude, it.latitude), maxOf(origin.longitude, it.longitude)),
            )
        )
    }

fun <T, R> Planned<T>.mapValue(transform: (T) -> R): Planned<R> = Planned(transform(value))

fun ApiBoundingBox.toBoundingBox(): BoundingBox = map()

fun Area.toMapPin(): MapPin = MapPin(this)

/** The step the product choice was opened over. */
fun ProductSelectionContent.ProductSelection.toPreviousContent(): ProductSelectionContent? = previous
