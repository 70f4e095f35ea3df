/*
 * Gives the Maps SDK's GoogleMap type a second name.
 */
package app.map

import com.google.android.gms.maps.GoogleMap

typealias GoogleMapHandle = GoogleMap
