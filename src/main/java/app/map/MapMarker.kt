/*
 * Gives the Maps SDK's Marker type a second name.
 */
package app.map

import com.google.android.gms.maps.model.Marker

typealias MapMarker = Marker
