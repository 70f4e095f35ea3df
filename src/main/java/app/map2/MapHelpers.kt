/*
 * Helpers for a Google Maps view. One set builds a hidden placeholder marker for a selected
 * location and later moves or hides it. Others run a short vertical slide animation and style
 * GeoJSON polygons, either from a theme colour or from an AreaToShow. The rest build a tile
 * overlay provider from a colour, refresh cluster items, and decide whether the camera differs
 * from a stored AreaSelection.
 */
package app.map2

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import app.announcement.AreaToShow
import app.mapstate.AreaSelection
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import tiles.TileBuilder
import tiles.TileOverlayProvider
import tiles.TileStyle
import com.google.maps.android.collections.MarkerManager
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import geo.Area
import mapping.toArea
import mapping.toLatLng
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import ui.dpToPx
import icons.ColorRes
import theme.NotificationColors

/**
 * The marker starts invisible at (0, 0) until a selected area is set, and the 0.5 anchor centres
 * the icon on its position.
 */
internal fun MarkerManager.Collection.addMarker2(): Marker {
    return addMarker {
        icon(BitmapDescriptorFactory.fromResource(ColorRes.selectedLocationMarker))
        anchor(0.5f, 0.5f)
    }
}

/**
 * apply(block) runs after the defaults, so the block can override position or visibility.
 */
private fun MarkerManager.Collection.addMarker(block: MarkerOptions.() -> Unit): Marker =
    addMarker(
        MarkerOptions()
            .position(LatLng(0.0, 0.0))
            .visible(false)
            .apply(block)
    )

/**
 * Milliseconds, as passed to setDuration.
 */
internal const val animationDuration: Long = 80

internal val offsetPx = (-16).dpToPx().toFloat()

internal fun View.animateTranslationY(translationY: Float) {
    // This returns early when the view is already at the target, so no animation restarts; the
    // comparison is exact float equality.
    if (this.translationY == translationY) return
    animate()
        .translationY(translationY)
        .setDuration(animationDuration)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .start()
}

internal fun GeoJsonLayer.applyDefaultStyle(context: Context) {
    // Color.valueOf gives float channels in 0..1, which Color.argb below reuses.
    val color = Color.valueOf(ContextCompat.getColor(context, NotificationColors.areaColor))

    defaultPolygonStyle.run {
        setStrokeWidth(2.0f)
        setStrokeColor(color.toArgb())
        // The fill uses the same colour at 0.5 alpha, while the stroke keeps the theme colour's
        // own alpha.
        setFillColor(
            Color.argb(
                0.5f,
                color.red(),
                color.green(),
                color.blue()
            )
        )
    }
}

internal fun GeoJsonLayer.applyCustomStyle(action: AreaToShow) {
    defaultPolygonStyle.run {
        // parseColor throws IllegalArgumentException on unparsable text, and opacity replaces any
        // alpha given in the string.
        val strokeColor = Color.valueOf(Color.parseColor(action.color))
        setStrokeWidth(action.strokeWeight.toFloat())
        setStrokeColor(Color.argb(action.opacity, strokeColor.red(), strokeColor.green(), strokeColor.blue()))
        // The fill colour is parsed separately, and fillOpacity replaces its alpha in the same way
        // as for the stroke.
        val fillColor = Color.valueOf(Color.parseColor(action.fillColor))
        setFillColor(Color.argb(action.fillOpacity, fillColor.red(), fillColor.green(), fillColor.blue()))
        setZIndex(action.zIndex.toFloat())
    }
}

/**
 * The colour is set on a TileBuilder, wrapped in a TileStyle, then handed to TileOverlayProvider.
 */
internal fun createStyle(color: Int) =
    TileStyle(
        TileBuilder()
            .apply { setColor(color) }
    )
        .let(::TileOverlayProvider)

private fun PendingValue<Marker>.setSelectedLocation(area: Area?) {
    update {
        if (area != null) {
            position = area.toLatLng()
            isVisible = true
        } else {
            // Hiding leaves the last position in place; only visibility changes.
            isVisible = false
        }
    }
}

internal fun PendingValue<Marker>.updateSelectedLocation(area: Area?) {
    setSelectedLocation(area)
}

/**
 * Items are cleared in both branches, so an empty list empties the manager; cluster() then
 * re-renders.
 */
internal fun <T : ClusterItem> ClusterManager<T>.updateItems(items: List<T>) {
    if (items.isNotEmpty()) {
        clearItems()
        addItems(items)
    } else {
        clearItems()
    }
    cluster()
}

/**
 * For Camera, any change to area or zoom counts, with zoom compared exactly, so 15.0 against
 * 15.0001 reports a change. A Bounds selection always reports a change.
 */
internal fun CameraPosition.isCameraChanged(selection: AreaSelection): Boolean {
    val zoom = zoom
    val area = target.toArea()
    return when (selection) {
        is AreaSelection.Camera ->
            selection.area != area || selection.zoom != zoom
        is AreaSelection.Bounds ->
            true
    }
}
