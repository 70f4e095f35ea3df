package ride.models

import com.dormeria.lib.api.models.ApiAddress
import java.io.Serializable

/** A station of a ride (pick-up or drop-off), as the station details screen shows it. */
data class Station(
    val id: String,
    val name: String?,
    val description: String?,
    val location: ApiAddress,
    val avatar: Avatar? = null,
    /** When the station opens and closes each day, in its local time; always open without. */
    val opens: java.time.LocalTime? = null,
    val closes: java.time.LocalTime? = null,
) : Serializable {
    val openingHours: ClosedRange<java.time.LocalTime>? get() = opens?.let { opens -> closes?.let { opens..it } }

    data class Avatar(val versions: Versions?) : Serializable

    data class Versions(val large: Image?) : Serializable

    data class Image(val url: String?) : Serializable
}
