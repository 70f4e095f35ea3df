package app.location

import app.product.BookingProduct
import com.dormeria.lib.api.models.ApiRideRequest
import java.time.Instant
import places.AreaValue

/** The time asked for at this end of the ride: only the end a scheduled time is set for has one. */
fun BookingProduct.stopFor(kind: LocationKind): Instant? =
    (this as? BookingProduct.ScheduledTime)?.takeIf { it.locationKind == kind }?.instant

fun AreaValue.Location.toApiLocation(time: Instant?): ApiRideRequest.Location =
    ApiRideRequest.Location(area.latitude, area.longitude, name, stationId, time)
