/*
 * Exposes a BottomSheetDelegate that forwards every call to a wrapped instance.
 */
package app.map

import app.announcement.BottomSheetDelegate

class BottomSheetDelegateWrapper(
    private val bottomSheetDelegate: BottomSheetDelegate
) : BottomSheetDelegate by bottomSheetDelegate {
}
