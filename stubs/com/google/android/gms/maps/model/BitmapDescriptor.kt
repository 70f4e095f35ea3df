// Stands in for com.google.android.gms.maps.model.BitmapDescriptor and BitmapDescriptorFactory
// (play-services-maps): a marker image, kept as the resource id or bitmap it was made from.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

class BitmapDescriptor internal constructor(val resourceId: Int = 0, val bitmap: Bitmap? = null, val hue: Float? = null)

object BitmapDescriptorFactory {
    const val HUE_RED = 0f
    const val HUE_AZURE = 210f

    @JvmStatic
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId = resourceId)

    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(bitmap = image)

    @JvmStatic
    fun defaultMarker() = BitmapDescriptor()

    @JvmStatic
    fun defaultMarker(hue: Float) = BitmapDescriptor(hue = hue)
}
