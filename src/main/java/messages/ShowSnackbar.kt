/*
 * A Fragment extension that forwards to makeSnackbar with defaults of a long duration, no action
 * text, a no-op action and dismissible, returning whatever Snackbar it yields.
 */
package messages

import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import snackbar.makeSnackbar
import text.UiText

fun Fragment.showSnackbar(
    message: UiText,
    duration: Int = Snackbar.LENGTH_LONG,
    actionText: UiText? = null,
    action: () -> Unit = {},
    isDismissible: Boolean = true,
): Snackbar? = makeSnackbar(this, message, duration, actionText, action, isDismissible)
