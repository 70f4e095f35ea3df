package app.tipping

import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

/**
 * Will be used as a callback that performs some action on a single view.
 */
private typealias ViewAction = (View) -> Unit

/**
 * Clears the selected state of all direct child views of this [ViewGroup].
 */
fun ViewGroup.clearSelection() = clearChildSelection()

/**
 * Clears the selected state of all direct child views.
 */
private fun ViewGroup.clearChildSelection() {
    val unselectChildView: ViewAction = { childView -> childView.isSelected = false }
    // Only direct children are unselected, and nested views keep their state. An empty group does
    // nothing.
    children.iterator().forEachRemaining(unselectChildView)
}
