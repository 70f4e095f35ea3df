/*
 * Calls an optional callback when a touch gesture starts on this map, then returns the standard
 * interception result so the map and its children handle the gesture as usual.
 */
package com.dormeria.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.gms.maps.MapView

class MapViewTouchable @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyle: Int = 0
) : MapView(context, attrs, defStyle) {

    var onTouch: (() -> Unit)? = null

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> onTouch?.invoke()
        }
        return super.onInterceptTouchEvent(event)
    }
}
