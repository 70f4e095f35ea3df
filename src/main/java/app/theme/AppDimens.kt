package app.theme

import app.R

/**
 * Dimension ids of the ride screen's map.
 */
object AppDimens {
    val mapSidePadding = R.dimen.map_side_padding
    val mapTopPadding = R.dimen.map_top_padding
}
