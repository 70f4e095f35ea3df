/*
 * Builds and shows a Material snackbar for the ride-creation screen and returns it so the caller
 * can dismiss it later.
 */
package app.map2

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.R as MaterialR
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import text.UiText

/** Shows [message] in a snackbar over [view], anchored to [attachTo]; [onDismiss] runs once it is gone. */
internal fun Fragment.showSnackbar(
    message: UiText,
    view: View,
    attachTo: View,
    onDismiss: () -> Unit,
    isError: Boolean,
    maxLines: Int,
): Snackbar {
    // Errors stay until dismissed; other messages use the long duration.
    val duration = if (isError) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG
    val snackbar = Snackbar.make(view, message.resolve(requireContext()), duration)
    // Compared by identity; the anchor is set only when it is a different view.
    if (attachTo !== view) snackbar.setAnchorView(attachTo)
    snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
        // onDismiss runs for every kind of dismissal.
        override fun onDismissed(transientBottomBar: Snackbar, event: Int) = onDismiss()
    })
    // The line limit applies only if Material's text view is found.
    snackbar.view.findViewById<TextView>(MaterialR.id.snackbar_text)?.maxLines = maxLines
    snackbar.show()
    return snackbar
}
