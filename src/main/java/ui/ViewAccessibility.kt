/*
 * Accessibility helpers: mark a view as a heading, or set its content description from a string
 * resource.
 */
package ui

import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat

fun View.applyDefaultAccessibilityOverride() = ViewCompat.setAccessibilityHeading(this, true)

fun View.applyStringResourceContentDescription(@StringRes description: Int) {
    contentDescription = context.getString(description)
}
