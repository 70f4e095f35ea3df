package ui

import android.content.res.Resources
import android.view.View
import app.util3.fadeVisibility

/** Fades the view in or out. */
fun View.animateVisible(visible: Boolean) = fadeVisibility(visible)

/** Density-independent pixels to pixels, at the display's density. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
