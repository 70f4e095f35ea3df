/*
 * Keeps the map's padding in step with a bottom inset and replays the most recent camera update
 * whenever that padding changes, so the camera reframes inside the new visible area. update
 * records and applies a camera change. setBottomInset changes padding only when the inset differs
 * from the last one.
 */
package app.di.core

import android.content.res.Resources
import app.map.GoogleMapHandle
import app.map.camera.CameraAnimationSettings
import app.map.camera.animateCameraTo
import app.map.camera.moveCameraTo
import app.map.update.MapUpdate
import app.map.update.MapUpdateAnimate
import app.map.update.MapUpdateMoveTo
import app.theme.AppDimens

internal class MapPaddingController(private val googleMap: GoogleMapHandle, resources: Resources) {

    /**
     * Null until update is first called; until then an inset change only sets padding.
     */
    private var lastMapUpdate: MapUpdate? = null
    /**
     * A first call with any other value, 0 included, differs from -1 and so sets the padding.
     */
    private var bottomInset: Int = -1

    private val sidePadding = resources.getDimensionPixelSize(AppDimens.mapSidePadding)
    private val topPadding = resources.getDimensionPixelSize(AppDimens.mapTopPadding)

    /**
     * MoveTo jumps the camera at once; Animate uses the standard animation settings.
     */
    private fun applyMapUpdate(mapUpdate: MapUpdate) = when (mapUpdate) {
        is MapUpdateMoveTo -> googleMap.moveCameraTo(mapUpdate.cameraUpdate)
        is MapUpdateAnimate -> googleMap.animateCameraTo(mapUpdate.cameraUpdate, CameraAnimationSettings.standard)
    }

    fun update(mapUpdate: MapUpdate) {
        lastMapUpdate = mapUpdate
        applyMapUpdate(mapUpdate)
    }

    fun setBottomInset(bottomInset: Int) {
        val adjustedBottomInset = bottomInset
        // A repeated value is ignored: calling with 120 twice sets padding and replays the camera
        // only once.
        if (adjustedBottomInset != this.bottomInset) {
            this.bottomInset = adjustedBottomInset
            googleMap.setPadding(sidePadding, topPadding, sidePadding, adjustedBottomInset)
            // Re-apply the last camera update so it takes the new padding into account.
            lastMapUpdate?.let(::applyMapUpdate)
        }
    }
}
