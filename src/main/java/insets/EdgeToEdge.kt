/*
 * Lets the activity's content draw behind the system bars, leaving insets for the views to apply.
 */
package insets

import android.app.Activity
import androidx.core.view.WindowCompat

fun setupEdgeToEdge(activity: Activity) {
    WindowCompat.setDecorFitsSystemWindows(activity.window, false)
}
