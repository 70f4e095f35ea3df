/*
 * Converts an API bounding box: minimums become southwest, maximums northeast.
 */
package mapping

import com.dormeria.lib.api.models.ApiBoundingBox
import geo.Area
import geo.BoundingBox

fun ApiBoundingBox.map(): BoundingBox =
    BoundingBox(southWest = Area(minLat, minLng), northEast = Area(maxLat, maxLng))
