/*
 * Pairs the UiText description and the UiText message for sharing the app.
 */
package sharing

import text.UiText

data class ShareAppData(
    val description: UiText,
    val message: UiText,
)
