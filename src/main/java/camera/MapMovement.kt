package camera

import geo.BoundingBox

/** How the map's camera moves: at rest, animating, dragged by the user, or to be fitted to [FitBounds.box]. */
sealed interface MapMovement {
    data object IDLE : MapMovement

    data object ANIMATING : MapMovement

    data object DRAGGING : MapMovement

    data class FitBounds(val box: BoundingBox) : MapMovement
}
