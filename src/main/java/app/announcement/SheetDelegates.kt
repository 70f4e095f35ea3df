package app.announcement

import bottomsheet.SheetContent
import io.reactivex.rxjava3.core.Observable

/** The content of the dynamic bottom sheet. */
interface BottomSheetDelegate {
    val bottomSheetContent: Observable<SheetContent>
}
