/*
 * Accessibility helpers: a content description from UiText, and a hint added through a replacement
 * accessibility delegate.
 */
package viewutils

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.StringRes
import text.UiText

fun View.setDescription(description: UiText) {
    contentDescription = description.asString(context)
}

/** Read out after the description, as what a tap does. */
fun View.setAccessibilityHint(@StringRes hint: Int) {
    // Replaces any delegate already set on this view.
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Resolved each time node info is built, after super fills the defaults.
            info.hintText = host.context.getString(hint)
        }
    }
}
