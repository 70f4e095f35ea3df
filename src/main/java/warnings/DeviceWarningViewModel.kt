package warnings

import io.reactivex.rxjava3.core.Observable
import root.check.RootStatusViewModel

/** The main screen's device warning is the root check. */
typealias DeviceWarningViewModel = RootStatusViewModel

/** Warns once, when the check first finds the device rooted. */
fun DeviceWarningViewModel.warnings(): Observable<Unit> = rootStatus.toObservable()
