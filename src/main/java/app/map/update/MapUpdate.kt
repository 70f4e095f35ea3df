package app.map.update

import com.google.android.gms.maps.CameraUpdate

/** A camera update for the map, applied at once or animated. */
sealed interface MapUpdate {
    val cameraUpdate: CameraUpdate
}

data class MapUpdateMoveTo(override val cameraUpdate: CameraUpdate) : MapUpdate

data class MapUpdateAnimate(override val cameraUpdate: CameraUpdate) : MapUpdate
