/*
 * Sets the label that accessibility services announce for a view's click action, taken from a
 * string resource.
 */
package extensions

import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat

fun View.setAccessibilityClickLabel(@StringRes label: Int) {
    ViewCompat.replaceAccessibilityAction(this, AccessibilityActionCompat.ACTION_CLICK, context.getString(label), null)
}
