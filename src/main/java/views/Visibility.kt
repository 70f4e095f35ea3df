/*
 * Shows the view or hides it while keeping its layout space.
 */
package views

import android.view.View

fun View.visibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}
