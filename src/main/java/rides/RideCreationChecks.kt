package rides

import camera.MapMovement
import ride.ProductSelectionContent
import ride.RideEvent

/** Both ends of the ride are known. */
fun RideEvent.hasBothPoints(): Boolean = (this as? RideEvent.ActiveRideState)?.content?.route != null

/** The ride step's sheet is hidden. */
fun RideEvent.isHidden(): Boolean = (this as? RideEvent.ActiveRideState)?.content is ProductSelectionContent.Hidden

/** The user is dragging the map, so the point under the pin is not settled. */
fun RideEvent.isFlagged(): Boolean = mapMovement == MapMovement.DRAGGING

/** The ride's product picks up door to door (anywhere in its area), not at stations. */
fun RideEvent.ActiveRideState.isDrtRide(): Boolean = !product.supportsStations
