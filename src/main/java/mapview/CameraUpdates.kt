/*
 * Forwards the screen's Lifecycle events to a MapView and passes on its GoogleMap.
 */
package mapview

import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView

/** Drives a map view through the screen's lifecycle and hands over its map once it is ready. */
object CameraUpdates {
    fun setUp(googleMap: MapView, savedInstanceState: Bundle?, lifecycle: Lifecycle, onReady: (GoogleMap) -> Unit) {
        // onCreate must come first, and it restores the view's saved state.
        googleMap.onCreate(savedInstanceState)
        // If the lifecycle is already started or resumed, adding the observer replays those events
        // to it.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) = googleMap.onStart()
            override fun onResume(owner: LifecycleOwner) = googleMap.onResume()
            override fun onPause(owner: LifecycleOwner) = googleMap.onPause()
            override fun onStop(owner: LifecycleOwner) = googleMap.onStop()
            override fun onDestroy(owner: LifecycleOwner) = googleMap.onDestroy()
        })
        // The map arrives later, on the main thread, once it is ready.
        googleMap.getMapAsync { map -> onReady(map) }
    }
}
