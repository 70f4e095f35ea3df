package com.dormeria.lib.dynamic.bottom.sheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/** The ride-creation screen's bottom sheet: it shows one content layout at a time. */
class DynamicBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    var content: View? = null
        private set

    /** Replaces the shown content with [layoutId] and hands the inflated view to [onInflated]. */
    fun setContent(layoutId: Int, onInflated: (View) -> Unit) {
        removeAllViews()
        val view = LayoutInflater.from(context).inflate(layoutId, this, false)
        addView(view)
        content = view
        onInflated(view)
    }

    fun requireContent(): View = checkNotNull(content) { "the sheet shows no content" }
}
