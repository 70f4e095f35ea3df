/*
 * Finds one center point by averaging coordinates level by level: each innermost list of points,
 * then those averages, then those again. Every group weighs equally whatever its size, so a
 * 1-point group counts as much as a 3-point one.
 */
package app.booking

import geo.Area
import com.dormeria.lib.api.models.ApiArea

internal object AreaCenterCalculator : CenterFinder {
    override fun centerOf(apiArea: ApiArea): Area {
        // Coordinates are stored as [longitude, latitude] pairs.
        val center = apiArea.a().map { outline ->
            outline.map { area ->
                area.map { point -> Area(latitude = point[1], longitude = point[0]) }.averagePoint()
            }.averagePoint()
        }.averagePoint()
        return center
    }

    private fun List<Area>.averagePoint() = Area(
        latitude = sumOf { it.latitude } / size,
        longitude = sumOf { it.longitude } / size,
    )
}
