/*
 * One ride series row: a drawable resource icon, a label and a description.
 */
package app.ridedetails.model

import androidx.annotation.DrawableRes
import text.UiText

data class RideSeriesItem(@DrawableRes val icon: Int, val label: UiText, val description: UiText)
