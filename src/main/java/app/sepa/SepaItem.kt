/*
 * One row of the SEPA list, with its icon action bundled in.
 */
package app.sepa

import androidx.annotation.DrawableRes
import text.UiText

data class SepaItem(
    val id: String,
    val text: UiText,
    @DrawableRes val actionIcon: Int,
    val onActionClicked: () -> Unit
)
