package app.booking

import com.dormeria.lib.api.models.ApiArea
import geo.Area

/** Whether a point lies in any of the areas (GeoJSON multi-polygons; a polygon's later rings are holes). */
class AreaChecker {
    operator fun invoke(departurePoint: Area, areas: List<ApiArea?>): Boolean =
        areas.filterNotNull().any { area -> area.coordinates.any { polygon -> polygon.contains(departurePoint) } }

    fun containsPoint(area: Area, locations: List<ApiArea?>): Boolean = invoke(area, locations)

    private fun List<List<List<Double>>>.contains(point: Area): Boolean =
        isNotEmpty() && first().encloses(point) && drop(1).none { hole -> hole.encloses(point) }

    /** Ray casting: a ray from the point crosses the ring's edges an odd number of times. */
    private fun List<List<Double>>.encloses(point: Area): Boolean {
        var inside = false
        var j = lastIndex
        for (i in indices) {
            val (xi, yi) = this[i][0] to this[i][1]
            val (xj, yj) = this[j][0] to this[j][1]
            if ((yi > point.latitude) != (yj > point.latitude) &&
                point.longitude < (xj - xi) * (point.latitude - yi) / (yj - yi) + xi
            ) {
                inside = !inside
            }
            j = i
        }
        return inside
    }
}
