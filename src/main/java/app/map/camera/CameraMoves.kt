package app.map.camera

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap

/** How a camera animation runs: its length in milliseconds. */
class CameraAnimationSettings(val durationMs: Int) {
    companion object {
        @JvmField
        val standard = CameraAnimationSettings(300)
    }
}

/** Moves the camera at once. */
fun GoogleMap.moveCameraTo(update: CameraUpdate) = moveCamera(update)

/** Animates the camera with the given settings. */
fun GoogleMap.animateCameraTo(update: CameraUpdate, settings: CameraAnimationSettings) =
    animateCamera(update, settings.durationMs, null)
