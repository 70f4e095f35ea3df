/*
 * Enables or disables each view the Group references, found by id under rootView.
 */
package app.util3

import androidx.constraintlayout.widget.Group
import android.view.View

fun Group.setReferencedViewsEnabled(enabled: Boolean) {
    referencedIds.forEach {
        rootView.findViewById<View>(it).isEnabled = enabled
    }
}
