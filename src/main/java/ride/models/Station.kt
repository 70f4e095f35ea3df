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
) : Serializable {
    data class Avatar(val versions: Versions?) : Serializable

    data class Versions(val large: Image?) : Serializable

    data class Image(val url: String?) : Serializable
}
