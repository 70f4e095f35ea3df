package geo

/** A rectangle on the map between its south-west and north-east corners. */
data class BoundingBox(val southWest: Area, val northEast: Area)
