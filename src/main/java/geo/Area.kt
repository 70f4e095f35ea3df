package geo

/** A point on the map. */
data class Area(val latitude: Double, val longitude: Double)
