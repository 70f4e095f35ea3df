/*
 * Carries stroke and fill styling, stacking order and a JSON area shape.
 */
package app.announcement

import org.json.JSONObject

data class AreaToShow(
    val color: String,
    val opacity: Float,
    val strokeWeight: Int,
    val fillColor: String,
    val fillOpacity: Float,
    val zIndex: Int,
    val area: JSONObject,
)
