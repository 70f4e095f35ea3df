package K

import app.R
import text.UiText

/**
 * Labels of design-system buttons.
 */
object ButtonLabel {
    val Default: UiText = UiText.fromResource(R.string.button_label_default)
}
