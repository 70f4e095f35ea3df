package com.dormeria.lib.api.models

/** A GeoJSON multi-polygon: polygons of rings of [longitude, latitude] points. */
data class ApiArea(
    val type: String = "MultiPolygon",
    val coordinates: List<List<List<List<Double>>>>,
) {
    fun a(): List<List<List<List<Double>>>> = coordinates
}
