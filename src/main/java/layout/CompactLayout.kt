package layout

import android.view.View

/** A layout too low for the map's floating buttons: under 480 dp of height. */
val View.isCompact: Boolean
    get() = height > 0 && height / resources.displayMetrics.density < 480
