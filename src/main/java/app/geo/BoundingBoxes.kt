package app.geo

import geo.Area
import geo.BoundingBox

/** The smallest box that holds both boxes. */
fun BoundingBox.union(other: BoundingBox): BoundingBox = BoundingBox(
    Area(minOf(southWest.latitude, other.southWest.latitude), minOf(southWest.longitude, other.southWest.longitude)),
    Area(maxOf(northEast.latitude, other.northEast.latitude), maxOf(northEast.longitude, other.northEast.longitude)),
)
