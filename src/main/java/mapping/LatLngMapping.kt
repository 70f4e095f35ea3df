/*
 * Converts between Google Maps LatLng and the app's Area, both ways.
 */
package mapping

import app.location.toLatLngPoint
import com.google.android.gms.maps.model.LatLng
import geo.Area

fun LatLng.toArea(): Area = toLatLngPoint()

fun Area.toLatLng(): LatLng = LatLng(latitude, longitude)
