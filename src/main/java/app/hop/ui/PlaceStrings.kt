/*
 * Two plural resource ids from strings.R, one in an object and one top-level.
 */
package app.hop.ui

import strings.R

object PlaceStrings {
    val plural: Int = R.plurals.place_plural
}

val HopCountPlurals: Int = R.plurals.hop_count
