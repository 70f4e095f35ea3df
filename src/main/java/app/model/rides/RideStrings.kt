/*
 * String ids for the cancel button, the favourite descriptions and the ride info message.
 */
package app.model.rides

import strings.R

object RideStrings {
    val cancel_button: Int = R.string.cancel_button
    val favoriteDescription: Int = R.string.favorite_description
    val notFavoriteDescription: Int = R.string.not_favorite_description
    val ride_info_message: Int = R.string.ride_info_message
}
