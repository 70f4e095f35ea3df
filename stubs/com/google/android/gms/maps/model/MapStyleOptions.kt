// Stands in for com.google.android.gms.maps.model.MapStyleOptions (play-services-maps): a map
// style, kept as the JSON it was read from.
package com.google.android.gms.maps.model

import android.content.Context

class MapStyleOptions(val json: String) {
    companion object {
        @JvmStatic
        fun loadRawResourceStyle(context: Context, resourceId: Int): MapStyleOptions =
            MapStyleOptions(context.resources.openRawResource(resourceId).bufferedReader().use { it.readText() })
    }
}
