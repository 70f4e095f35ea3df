package snackbar

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import text.UiText

/** The first CoordinatorLayout of the window's content, so snackbars can be swiped away; else the content. */
private fun Activity.snackbarContainer(): View {
    val content = findViewById<ViewGroup>(android.R.id.content)
    val queue = ArrayDeque<View>(content.children.toList())
    while (queue.isNotEmpty()) {
        val view = queue.removeFirst()
        if (view is CoordinatorLayout) return view
        if (view is ViewGroup) queue.addAll(view.children)
    }
    return content
}

/** A snackbar with [message]; [action], when given, is its label and what a tap on it runs. */
fun Activity.messageSnackbar(
    message: UiText,
    duration: Int = Snackbar.LENGTH_LONG,
    action: Pair<UiText, () -> Unit>? = null,
): Snackbar = Snackbar.make(snackbarContainer(), message.asString(this), duration).apply {
    action?.let { (label, onClick) -> setAction(label.asString(context)) { onClick() } }
}

/** Shows a snackbar with [view] instead of a message, which stays until dismissed. */
fun Activity.viewSnackbar(view: View): Snackbar =
    Snackbar.make(snackbarContainer(), "", Snackbar.LENGTH_INDEFINITE).apply {
        val layout = this.view as ViewGroup
        layout.removeAllViews()
        layout.setPadding(0, 0, 0, 0)
        layout.addView(view)
        show()
    }

/** A snackbar with [message]; [actionText], when given, labels an action that dismisses it. */
fun Activity.make(message: UiText, actionText: UiText? = null): Snackbar =
    Snackbar.make(snackbarContainer(), message.asString(this), Snackbar.LENGTH_LONG).apply {
        actionText?.let { setAction(it.asString(context)) { dismiss() } }
    }

/** Null when the fragment is not attached to an activity. */
fun makeSnackbar(
    fragment: Fragment,
    message: UiText,
    duration: Int = Snackbar.LENGTH_LONG,
    actionLabel: UiText? = null,
    onAction: () -> Unit = {},
    dismissible: Boolean = true,
): Snackbar? {
    val activity = fragment.activity ?: return null
    return Snackbar.make(activity.snackbarContainer(), message.asString(activity), duration).apply {
        actionLabel?.let { setAction(it.asString(context)) { onAction() } }
        if (!dismissible) {
            behavior = object : BaseTransientBottomBar.Behavior() {
                override fun canSwipeDismissView(child: View): Boolean = false
            }
        }
    }
}
