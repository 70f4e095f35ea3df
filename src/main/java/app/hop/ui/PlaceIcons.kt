/*
 * Names three drawable resource ids from strings.R as object fields.
 */
package app.hop.ui

import strings.R

object PlaceIcons {
    val directions: Int = R.drawable.directions
    val pin: Int = R.drawable.pin
    val route: Int = R.drawable.route
}
