package app.sepa

import androidx.annotation.DrawableRes
import ui.UiText

/**
 * One list row; tapping its action icon calls onActionClicked.
 */
data class SepaItem(
    val id: String,
    val text: UiText,
    @DrawableRes val actionIcon: Int,
    val onActionClicked: () -> Unit
)
