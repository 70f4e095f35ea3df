/*
 * Sets a TextView's text by resolving UiText with the view's own Context.
 */
package viewutil

import android.widget.TextView
import text.UiText

fun TextView.setUiText(text: UiText) {
    this.text = text.asString(context)
}
