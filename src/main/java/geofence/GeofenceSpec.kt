package geofence

import com.dormeria.lib.api.models.ApiArea
import geo.BoundingBox

/** The service area of a product: its shape, the box around it, and the geo area it belongs to. */
data class GeofenceSpec(
    val id: String,
    val name: String,
    val areaId: String?,
    val shape: Shape,
    val boundingBox: BoundingBox?,
) {
    data class Shape(val area: ApiArea)

    fun id(): String = id

    fun name(): String = name
}
