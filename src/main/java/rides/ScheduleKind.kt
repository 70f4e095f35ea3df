package rides

import com.dormeria.lib.api.models.ApiRideResponse
import com.squareup.moshi.Json

enum class ScheduleKind {
    @Json(name = "bus") BUS,
    @Json(name = "tram") TRAM,
    @Json(name = "train") TRAIN,
    @Json(name = "subway") SUBWAY,
    @Json(name = "ferry") FERRY,
    @Json(name = "unsupported") UNSUPPORTED,
}

/** A ride that is still going to take place (not cancelled or rejected). */
fun ApiRideResponse.isAvailable(): Boolean = state != null && state !in listOf("cancelled", "rejected")
