package ride

import app.mapstate.AreaSelection
import camera.MapMovement

/** The map shows the booked ride and is not moved by the user's panning while the backend confirms it. */
fun RideEvent.isMapLocked(): Boolean =
    this is RideEvent.ActiveRideState && content is ProductSelectionContent.Loaded.Pending

fun RideEvent.withMapMovement(mapMovement: MapMovement): RideEvent = when (this) {
    is RideEvent.Inactive -> copy(mapMovement = mapMovement)
    is RideEvent.ActiveRideState -> copy(mapMovement = mapMovement)
}

fun RideEvent.withMapViewport(viewport: AreaSelection): RideEvent = withAreaSelection(viewport)
