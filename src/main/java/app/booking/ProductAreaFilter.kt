package app.booking

import com.dormeria.lib.api.models.ApiArea
import geo.Area
import geofence.Geofence
import geofence.GeofenceSpec

/** The map markers of the product areas, the one of the selected geo area marked. */
interface ProductAreaFilter {
    fun filterProducts(products: List<GeofenceSpec>, selectedGeoAreaId: String?): List<Geofence>
}

/** The product area's marker, placed at a point that [pointInArea] accepts. */
internal fun GeofenceSpec.withSelectionState(isSelected: Boolean, pointInArea: (Area, ApiArea) -> Boolean): Geofence =
    create(this, isSelected, pointInArea)

internal val Area.lat: Double get() = latitude

internal val Area.lng: Double get() = longitude
