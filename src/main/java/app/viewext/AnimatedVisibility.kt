package app.viewext

import android.view.View
import app.util3.fadeVisibility

/** Fades the view in or out. */
fun View.animateVisibility(visible: Boolean) = fadeVisibility(visible)
