/*
 * Builds geofences whose centers are random points inside an API polygon, and tests locations
 * against those centers. create hands the spec to createWithRandomCenter, which seeds a Random
 * from the spec id so that the same id always yields the same center. It then samples points in
 * the polygon's bounding rectangle until the caller's pointInArea accepts one, and pairs that
 * center with the spec's bounding box. isOutsideAreas checks a location only against the small
 * square around each fence's center, not against the fence's real shape.
 */
package app.booking

import com.dormeria.lib.api.models.ApiArea
import geo.Area
import geofence.Geofence
import geofence.GeofenceSpec
import kotlin.random.Random

/**
 * Half-width in degrees of the square matched around a center. With a center latitude of 10.0,
 * latitudes from 9.999 to 10.001 match, and both ends are included.
 */
private const val RANDOM_TOLERANCE = 0.001

/** Creates a [Geofence] based on a [GeofenceSpec] */
internal fun create(
    spec: GeofenceSpec,
    inside: Boolean,
    pointInArea: (Area, ApiArea) -> Boolean,
): Geofence =
    createWithRandomCenter(spec, inside, pointInArea)

internal fun isOutsideAreas(areas: List<Geofence>, location: Area): Boolean =
    areas.noneContainPoint(location)

/** True if [point] lies within the tolerance around the geofence center. */
private fun Geofence.containsPoint(point: Area) =
    (center.lat - RANDOM_TOLERANCE..center.lat + RANDOM_TOLERANCE).contains(point.lat) &&
        (center.lng - RANDOM_TOLERANCE..center.lng + RANDOM_TOLERANCE).contains(
            point.lng
        )

private fun createWithRandomCenter(
    spec: GeofenceSpec,
    inside: Boolean,
    pointInArea: (Area, ApiArea) -> Boolean,
): Geofence {
  // Fails with IllegalStateException before any sampling when the spec has no bounding box.
  val boundingBox = checkNotNull(spec.boundingBox) { "BoundingBox is null, but shouldn't be." }
  val center =
      randomPointInArea(spec.shape.area, Random(spec.id.hashCode()), pointInArea)
  return Geofence(
      id = spec.id,
      name = spec.name,
      isInside = inside,
      center = center,
      bounds = boundingBox,
  )
}

private fun randomPointBetween(
    minArea: Area,
    maxArea: Area,
    random: Random,
    pointInArea: (Area) -> Boolean,
): Area =
    random.sampleUntilAccepted(minArea, maxArea) { point -> pointInArea(point) }

private fun Random.sampleUntilAccepted(
    minArea: Area,
    maxArea: Area,
    predicate: (Area) -> Boolean,
): Area {
  // Only an accepted candidate ends the loop. nextDouble throws IllegalArgumentException when a
  // min equals its max, as happens with a ring whose points all share one latitude.
  while (true) {
    val lat = nextDouble(minArea.lat, maxArea.lat)
    val lon = nextDouble(minArea.lng, maxArea.lng)
    val candidate = Area(lat, lon)
    if (predicate(candidate)) return candidate
  }
}

private fun randomPointInArea(
    area: ApiArea,
    random: Random,
    pointInArea: (Area, ApiArea) -> Boolean,
): Area {
  // Coordinates are [lng, lat] pairs of the first ring of the first polygon
  val exterior = area.coordinates.first().first()
  // Only the first ring of the first polygon is read. Within each point, index 1 holds latitude
  // and index 0 holds longitude.
  val minLat = exterior.minOf { it[1].toDouble() }
  val minLng = exterior.minOf { it[0].toDouble() }
  val maxLat = exterior.maxOf { it[1].toDouble() }
  val maxLng = exterior.maxOf { it[0].toDouble() }

  return randomPointBetween(
      minArea = Area(minLat, minLng),
      maxArea = Area(maxLat, maxLng),
      random = random,
  ) { point ->
    pointInArea(point, area)
  }
}

private fun List<Geofence>.noneContainPoint(point: Area): Boolean =
    none { it.containsPoint(point) }
