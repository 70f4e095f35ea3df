/*
 * Drawable ids for the favourite, not-favourite and station icons.
 */
package app.model.rides

import strings.R

object RideIcons {
    val favorite: Int = R.drawable.favorite
    val notFavorite: Int = R.drawable.not_favorite
    val station: Int = R.drawable.station
}
