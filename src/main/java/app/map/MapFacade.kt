package app.map

import app.announcement.MapDelegate
import app.announcement.MarkerDelegate
import app.announcement.PointOfInterestDelegate
import app.announcement.ProductDelegate
import app.announcement.ServiceAreaDelegate
import app.announcement.UserLocationDelegate

/**
 * Combines the map, marker, service area, user location, point of interest and product
 * delegates into one object that forwards every call to the matching delegate.
 */
class MapFacade(
    private val mapDelegate: MapDelegate,
    private val markerDelegate: MarkerDelegate,
    private val serviceAreaDelegate: ServiceAreaDelegate,
    private val userLocationDelegate: UserLocationDelegate,
    private val pointOfInterestDelegate: PointOfInterestDelegate,
    private val productDelegate: ProductDelegate,
) : MapDelegate by mapDelegate,
    MarkerDelegate by markerDelegate,
    ServiceAreaDelegate by serviceAreaDelegate,
    UserLocationDelegate by userLocationDelegate,
    PointOfInterestDelegate by pointOfInterestDelegate,
    ProductDelegate by productDelegate
