/*
 * Converts a Maps LatLng into the app's Area type, copying latitude and longitude unchanged.
 */
package app.location

import geo.Area
import com.google.android.gms.maps.model.LatLng

fun LatLng.toLatLngPoint(): Area {
    return Area(latitude = latitude, longitude = longitude)
}
