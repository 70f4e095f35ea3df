/*
 * Connects a MapFacade view model to a GoogleMap shown in a MapFragment. It builds the map's
 * layers, passes camera moves and taps to the view model, and redraws layers whenever the view
 * model's flows emit. All marker layers share one MarkerManager, so each click the map reports
 * reaches the listeners of the collection that owns the marker. setupMap creates mapMarkers and
 * mapPolylines, which collectors in observeViewModel use, so it has to run before those collectors
 * receive a value. Analytics events arrive through a flow and are kept in fields until a tap logs
 * them.
 */
package app.map2

import app.tracking.events.AnalyticsEvent
import app.designsystem.R
import app.di3.StringResources
import app.geo.union
import app.geofencing.GeofenceRenderer
import app.lifecycle.collectLatestWhileResumed
import app.lifecycle.collectWhileResumed
import logging.LogLevel
import logging.Logger
import app.map.MapFacade
import app.mapconversions.toLatLngBounds
import app.mapconversions.toPoint
import app.mapconversions.toViewport
import app.mapitems.MapItem
import app.mapitems.MarkerInfoWindow
import app.mapitems.MarkerItem
import app.mapitems.MarkerItemRenderer
import app.mapitems.poiIconProvider
import app.mapitems.stationIconProvider
import app.mapstate.AreaSelection
import app.mapview.MapMarkers
import app.mapview.MapPolylines
import app.mapview.animateToBounds
import app.mapview.applyMapStyle
import app.optional.component1
import app.route.RoutePoint
import geofence.Geofence
import tracking.logEvent
import app.viewext.animateVisibility
import app.util3.setVisible
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.core.view.doOnLayout
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.ClusterRenderer
import com.google.maps.android.collections.MarkerManager

/**
 * Several fields call requireContext while the controller is being built, so the fragment must
 * already be attached when the controller is created, or construction throws.
 */
class MapFragmentController(
    /**
     * Fragment that currently displays the map.
     */
    private val fragment: MapFragment,

    private val viewModel: MapFacade,

    /**
     * Google map that is started with this controller.
     *
     * All methods of this controller works with this map.
     */
    private val map: GoogleMap
) : LifecycleCallbacks {

    /**
     * Padding used when fitting the camera to bounds.
     */
    private val mapPadding = fragment.resources.getDimensionPixelSize(R.dimen.map_camera_padding)

    /**
     * Pending location shown on the map.
     */
    private val routeState = PendingValue<Marker>()

    /**
     * Shared marker manager of all marker collections on the map.
     */
    private val iconRenderer = MarkerManager(map)

    /**
     * Process all polygons represent area service.
     */
    private var areaPolygons = AreaLayerManager(map, iconRenderer)

    /**
     * Polygon of the selected area.
     */
    private var selectedAreaPolygon = AreaLayerManager(map, iconRenderer)

    /**
     * Process all polygons represent area information overlays.
     */
    private val zonePolygons = AreaLayerManager(map, iconRenderer)

    /**
     * Manages point of interest markers.
     */
    private val pointsOfInterestLayer = ClusterManager<MapItem>(fragment.requireContext(), map, iconRenderer)

    /**
     * Manages station markers.
     */
    private val stationLayer = ClusterManager<MapItem>(fragment.requireContext(), map, iconRenderer)

    /**
     * Manages info windows for this controller.
     */
    private val markerInfoWindow = MarkerInfoWindow(fragment.requireContext()) { viewModel.onMarkerSelected(it) }

    /**
     * Clusters geofence items.
     */
    private val markerClusters = ClusterManager<Geofence>(fragment.requireContext(), map, iconRenderer)
        .apply {
            setAlgorithm(clusterAlgorithm(120))
        }

    /**
     * Cluster tap analytics event.
     */
    private var clusterItemEvent: AnalyticsEvent? = null

    /**
     * Marker tap analytics event.
     */
    private var markerItemEvent: AnalyticsEvent? = null

    /**
     * Info window tap analytics event.
     */
    private var infoWindowEvent: AnalyticsEvent? = null

    /**
     * Displays markers on the map.
     */
    private lateinit var mapMarkers: MapMarkers

    /**
     * Create [Polyline]s for each track.
     */
    private lateinit var mapPolylines: MapPolylines

    /**
     * Moves the Google logo to the horizontal center of the map.
     */
    private fun centerGoogleLogo(fragment: Fragment) {
        // The logo is found by its view tag; if it isn't there, the method logs and leaves the
        // layout unchanged.
        val googleLogo = fragment.requireView().findViewWithTag<View>("GoogleWatermark")
        if (googleLogo == null) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.log(fragment, "Failed to center google logo. View not found", null)
            }
            return
        }

        // The rules below only exist on RelativeLayout params, so a logo in any other parent is
        // left where it is.
        val logoLayoutParams = googleLogo.layoutParams as? RelativeLayout.LayoutParams
        if (logoLayoutParams == null) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.log(fragment, "Failed to center google logo. Not in a RelativeLayout", null)
            }
            return
        }

        // A value of 0 turns a rule off. Both the left/start and the right/end anchors are
        // cleared, since either pair could pin the logo to an edge depending on layout direction.
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0)
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)

        logoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)

        // Setting the params again requests a new layout, so the changed rules take effect.
        googleLogo.layoutParams = logoLayoutParams
    }

    /**
     * Configures click listeners, info window adapter and renderer of a map item layer.
     *
     * @param layer layer to configure.
     * @param style renderer of the layer.
     */
    private fun setupMarkerLayer(layer: ClusterManager<MapItem>, style: ClusterRenderer<MapItem>) {
        layer.apply {
            // A cluster tap zooms the camera to the box that holds all of the cluster's items.
            // Returning true consumes the tap, so the map's own marker handling does not run.
            setOnClusterClickListener { cluster ->
                clusterItemEvent?.let { logEvent(it) }
                viewModel.clearSelection()

                val boundsBuilder = LatLngBounds.builder()
                cluster.items.forEach { boundsBuilder.include(it.position) }
                // LatLngBounds.Builder.build throws if no position was included, so this relies on
                // each cluster having at least one item.
                val bounds = boundsBuilder.build()
                map.animateToBounds(bounds)
                true
            }
            // An item tap clears the old selection before reporting the new item. Returning false
            // lets the map do its default handling, which opens the marker's info window.
            setOnClusterItemClickListener { given ->
                viewModel.clearSelection()
                markerItemEvent?.let { logEvent(it) }

                viewModel.onMapItemClicked(given.id)
                false
            }
            with(markerCollection) {
                // The adapter is set on this layer's marker collection, so only these markers use
                // markerInfoWindow.
                setInfoWindowAdapter(markerInfoWindow)
            }
            setOnClusterItemInfoWindowClickListener { given ->
                infoWindowEvent?.let { logEvent(it) }
                viewModel.onInfoWindowClicked(given.id)
            }
            setRenderer(style)
        }
    }

    /**
     * Configures poi item layer.
     */
    private fun setupPoiLayer(layer: ClusterManager<MapItem>) {
        // Points of interest and stations share setupLayer and differ only in the icon provider
        // passed in.
        val styles = poiIconProvider(fragment.requireContext())
        setupLayer(layer, styles)
    }

    /**
     * Configures station item layer.
     */
    private fun setupStationLayer(layer: ClusterManager<MapItem>) {
        val styles = stationIconProvider(fragment.requireContext())
        setupLayer(layer, styles)
    }

    /**
     * Configures geofence cluster layer.
     */
    private fun setupMarkersLayer(layer: ClusterManager<Geofence>) {
        layer.apply {
            setRenderer(GeofenceRenderer(fragment.requireContext(), map, layer))
            // Each geofence's bounding box is folded into one box with union. For example, boxes
            // around two geofences give a single box that covers both. reduce throws on an empty
            // list, so this needs a non-empty cluster.
            setOnClusterClickListener { cluster ->
                val bounds = cluster.items
                    .map { it.boundingBox }
                    .reduce { acc, box -> acc.union(box) }
                    .toLatLngBounds()

                map.animateToBounds(bounds)
                true
            }
            // Clearing the adapter keeps geofence markers from using markerInfoWindow.
            markerCollection.setInfoWindowAdapter(null)
            // A geofence tap reports its id and zooms to its box. Returning true skips the default
            // marker handling.
            setOnClusterItemClickListener { item ->
                viewModel.onGeofenceClicked(item.id)

                val bounds = item.boundingBox.toLatLngBounds()
                map.animateToBounds(bounds)
                true
            }
        }
    }

    /**
     * Configures a map item layer with the given icon provider.
     */
    private fun setupLayer(layer: ClusterManager<MapItem>, function: (MarkerItem) -> Unit) {
        // The renderer gets the icon provider function, and setupMarkerLayer then installs it
        // together with the click and info window listeners.
        val markerStyle = MarkerItemRenderer(fragment.requireContext(), map, layer, function)
        setupMarkerLayer(layer, markerStyle)
    }

    /**
     * Turns a camera selection into a fixed target and zoom, which can be applied before the map
     * has been measured.
     */
    private fun AreaSelection.Camera.toCameraUpdate(): CameraUpdate {
        val position = with(CameraPosition.Builder()) {
            target(LatLng(latitude, longitude))
            zoom(zoom)
            build()
        }
        return CameraUpdateFactory.newCameraPosition(position)
    }

    /**
     * A bounds update with padding needs the map's size. The Maps SDK throws when it is used
     * before layout.
     */
    private fun AreaSelection.Bounds.toCameraUpdate(): CameraUpdate =
        CameraUpdateFactory.newLatLngBounds(boundingBox.toLatLngBounds(), mapPadding)

    private fun AreaSelection.toCameraUpdate(): CameraUpdate =
        when (this) {
            is AreaSelection.Camera -> toCameraUpdate()
            is AreaSelection.Bounds -> toCameraUpdate()
        }

    /**
     * The three flags live only in the closures made by this call, so calling it again starts a
     * fresh, independent tracking state.
     */
    override fun setupCameraListeners() {
        var manually = false
        var moving = false
        var lastCameraIdleTarget = map.cameraPosition.target

        map.setOnCameraMoveStartedListener {
            // Only gestures count as manual moves; animations started by code and other reasons
            // leave the flag false.
            manually = it == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE
        }
        map.setOnCameraMoveListener {
            // Reports each movement once. It also ignores moves that leave the target where the
            // camera last came to rest, for example a zoom that keeps the same center.
            if (!moving && map.cameraPosition.target != lastCameraIdleTarget) {
                moving = true

                if (manually) {
                    viewModel.onMapDragged()
                    viewModel.clearSelection()
                } else {
                    viewModel.onCameraMovedProgrammatically()
                }
            }
        }
        map.setOnCameraIdleListener {
            // The map's idle listener is set here, so the cluster managers no longer get idle
            // events themselves and must be told to re-cluster.
            markerClusters.onCameraIdle()
            pointsOfInterestLayer.onCameraIdle()
            stationLayer.onCameraIdle()

            // The resting target is updated only after a reported movement. The next move is then
            // compared with the last place the camera settled.
            if (moving) {
                moving = false
                lastCameraIdleTarget = map.cameraPosition.target
            }

            with(map.cameraPosition) {
                // The viewport is reported on every idle, including idles after programmatic
                // moves.
                viewModel.onViewportChanged(target.toPoint().toViewport(zoom))
            }
        }
        // Tapping empty map clears the selection, just as dragging does.
        map.setOnMapClickListener { viewModel.clearSelection() }
    }

    /**
     * Observes the state of [viewModel].
     */
    override fun observeViewModel() {
        fragment.collectWhileResumed(viewModel.viewport()) { mapViewport ->
            val cameraPosition = map.cameraPosition

            // Viewports that isCameraChanged says match the current camera are skipped, so the
            // camera is not animated to where it already is.
            if (cameraPosition.isCameraChanged(mapViewport)) {
                val update = mapViewport.toCameraUpdate()
                // A box is fitted to the map's size, so the camera moves once the map is laid out.
                fragment.binding.mapView.doOnLayout {
                    try {
                        // The animation lasts 500 ms. An animation that throws is swallowed, and
                        // the camera stays where it is.
                        map.animateCamera(update, 500, null)
                    } catch (e: Exception) {
                        // Failed animations are ignored.
                    }
                }
            }
        }

        fragment.collectWhileResumed(viewModel.myLocationButtonEnabled()) { isEnabled ->
            map.uiSettings.setMyLocationButtonEnabled(isEnabled)
        }

        // The optional is destructured with component1, so the location can be null and is passed
        // on unchanged.
        fragment.collectWhileResumed(viewModel.pendingLocation()) { (location) ->
            routeState.updateSelectedLocation(location)
        }

        fragment.collectWhileResumed(viewModel.markers()) { markers ->
            mapMarkers.setMarkers(markers)
        }

        fragment.collectWhileResumed(viewModel.tracks()) { tracks ->
            mapPolylines.setTracks(tracks)
        }

        // collectLatest drops unfinished work when a new list arrives. Clearing first makes each
        // emission replace the polygons instead of adding to them.
        fragment.collectLatestWhileResumed(viewModel.areasToShow()) { areaToShow ->
            areaPolygons.clear()
            areaToShow.forEach { area ->
                areaPolygons.update(area.area) {
                    fillAreaPolygon(area)
                }
            }
        }

        fragment.collectLatestWhileResumed(viewModel.selectedArea()) { area ->
            if (area == null) {
                selectedAreaPolygon.clear()
            } else {
                selectedAreaPolygon.clear()
                selectedAreaPolygon.update(area.area) {
                    fillAreaPolygon(area)
                }
            }
        }

        // A null route point hides the pin and its shadow. Departure and arrival show both and
        // differ only in the pin's drawable.
        fragment.collectWhileResumed(viewModel.routePoint()) { (state) ->
            when (state) {
                null -> {
                    fragment.binding.mapCenterPin.setVisible(false)
                    fragment.binding.mapCenterPinShadow.setVisible(false)
                }
                RoutePoint.Departure -> {
                    fragment.binding.mapCenterPin.setVisible(true)
                    fragment.binding.mapCenterPin.setImageResource(R.drawable.ic_pin_departure)
                    fragment.binding.mapCenterPinShadow.setVisible(true)
                }
                RoutePoint.Arrival -> {
                    fragment.binding.mapCenterPin.setVisible(true)
                    fragment.binding.mapCenterPin.setImageResource(R.drawable.ic_pin_arrival)
                    fragment.binding.mapCenterPinShadow.setVisible(true)
                }
            }
        }

        fragment.collectWhileResumed(viewModel.pinOffsetApplied()) { isOffsetApplied ->
            val pinVerticalOffset = if (isOffsetApplied) offsetPx else 0F
            fragment.binding.mapCenterPin.animateTranslationY(pinVerticalOffset)
        }

        fragment.collectWhileResumed(viewModel.serviceAreaErrorVisible()) { isDisplayed ->
            fragment.binding.serviceAreaErrorBubble.animateVisibility(isDisplayed)
        }

        fragment.collectWhileResumed(viewModel.pointsOfInterest()) { pointsOfInterest ->
            pointsOfInterestLayer.updateItems(pointsOfInterest)
        }

        fragment.collectWhileResumed(viewModel.stations()) { stations ->
            stationLayer.updateItems(stations)
        }

        // The info window is rebound to the new item. An open window is shown again because the
        // map draws an info window once and does not redraw it on its own.
        fragment.collectWhileResumed(viewModel.selectedMarker()) { (marker, itemToDisplay) ->
            markerInfoWindow.bind(itemToDisplay)

            if (marker.isInfoWindowShown) {
                marker.showInfoWindow()
            }
        }

        // The events are only stored here; the click listeners log them later, and a null event
        // means that tap is not logged.
        fragment.collectWhileResumed(viewModel.analyticsEvents()) { (clusterEvent, markerEvent, infoEvent) ->
            clusterItemEvent = clusterEvent
            markerItemEvent = markerEvent
            infoWindowEvent = infoEvent
        }

        // A null list clears the geofences. Both paths then call cluster() so the map shows the
        // new set.
        fragment.collectLatestWhileResumed(viewModel.clusterItems()) { items ->
            items?.let {
                markerClusters.clearItems()
                markerClusters.addItems(items)
            } ?: run {
                markerClusters.clearItems()
            }
            markerClusters.cluster()
        }

        fragment.collectLatestWhileResumed(viewModel.stationArea()) { station ->
            zonePolygons.clear()

            // The zone layer shows at most one station area and is empty when no station is given.
            if (station != null) {
                zonePolygons.update(station.area) {
                    serviceAreaOverlay(fragment.requireContext())
                }
            }
        }
    }

    override fun setupMap() {
        map.applyMapStyle(fragment.requireContext())
        // mapMarkers and mapPolylines are created here; the markers and tracks collectors read
        // them.
        fragment.binding.mapOverlay.attach(map)
        mapMarkers = MapMarkers(map, fragment.requireContext(), iconRenderer)
        mapPolylines = MapPolylines(map, fragment.requireContext().resources)
        setupPoiLayer(pointsOfInterestLayer)
        setupStationLayer(stationLayer)
        setupMarkersLayer(markerClusters)
        // MarkerManager is the map's single marker click listener and forwards each click to the
        // collection that owns the marker.
        map.setOnMarkerClickListener(iconRenderer)

        // The route marker gets its own collection on the shared manager, apart from the cluster
        // layers.
        val markerCollection = iconRenderer.newCollection()
        // The bottom padding moves the map's controls and the camera's center up by
        // map_bottom_padding pixels.
        map.setPadding(0, 0, 0, fragment.resources.getDimensionPixelSize(R.dimen.map_bottom_padding))
        // A box to fit needs the map's size: the viewport's collector fits it once the map is laid out.
        (viewModel.initialViewport() as? AreaSelection.Camera)?.let { map.moveCamera(it.toCameraUpdate()) }
        // routeState keeps this marker, and the pendingLocation collector updates it later.
        routeState.setValue(markerCollection.addMarker2())

        fragment.binding.header.title.setText(StringResources.map_header_title)
        // requireView throws if the fragment has no view yet, so the view must exist before
        // setupMap is called.
        centerGoogleLogo(fragment)

        // Dismissing the info banner is only reported to the view model; no map layer changes
        // here.
        fragment.binding.infoBanner.setOnDismissListener {
            viewModel.onBannerDismissed()
        }
    }
}
