// Stands in for com.google.android.gms.maps.MapView (play-services-maps), which draws through
// Google Play services and can't run here: the map view as a plain container, without map tiles.
// getMapAsync hands over its GoogleMap stand-in on the main thread once the view is created, unless
// the view is destroyed first.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

open class MapView(context: Context, attrs: AttributeSet?, defStyle: Int) : FrameLayout(context, attrs, defStyle) {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val map by lazy { GoogleMap(this) }
    private val handler = Handler(Looper.getMainLooper())

    fun getMapAsync(callback: OnMapReadyCallback) {
        handler.post { callback.onMapReady(map) }
    }

    fun onCreate(savedInstanceState: Bundle?) = Unit
    fun onStart() = Unit
    fun onResume() = Unit
    fun onPause() = Unit
    fun onStop() = Unit
    fun onDestroy() = handler.removeCallbacksAndMessages(null)
    fun onLowMemory() = Unit
    fun onSaveInstanceState(outState: Bundle) = Unit
}
