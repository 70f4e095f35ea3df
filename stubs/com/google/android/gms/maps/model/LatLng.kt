// Stands in for com.google.android.gms.maps.model.LatLng (play-services-maps): a latitude/longitude pair.
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
