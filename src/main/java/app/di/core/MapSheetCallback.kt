/*
 * A bottom sheet callback that, while the sheet is dragging or settling, passes the sheet's
 * height, peek height and slide offset to the map. It also shifts the given views vertically. The
 * sheet's behavior is looked up on the first slide and reused.
 */
package app.di.core

import android.view.View
import app.map.GoogleMapHandle
import com.google.android.material.bottomsheet.BottomSheetBehavior

class MapSheetCallback(
    private val map: GoogleMapHandle,
    private vararg val views: View,
) : BottomSheetBehavior.BottomSheetCallback() {

    /**
     * State changes are ignored; all work happens in onSlide.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) {
    }

    /**
     * Filled from the sheet view on the first onSlide.
     */
    private var behavior: BottomSheetBehavior<*>? = null

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        if (behavior == null) {
            behavior = BottomSheetBehavior.from(bottomSheet)
        }

        behavior?.also { sheet ->
            // Only follow the sheet while it is moving.
            if (sheet.state == BottomSheetBehavior.STATE_SETTLING || sheet.state == BottomSheetBehavior.STATE_DRAGGING) {
                val top = bottomSheet.height
                val visible = sheet.peekHeight
                map.applySheetSlide(top, visible, slideOffset)

                val anchorPoint = bottomSheet.height
                val anchorVisible = sheet.peekHeight

                // With height 800 and peek 200, offset 0 moves each view down 600 and offset 1
                // leaves it at 0.
                views.forEach { view ->
                    view.translationY = (anchorPoint - anchorVisible) * (1 - slideOffset)
                }
            }
        }
    }
}
