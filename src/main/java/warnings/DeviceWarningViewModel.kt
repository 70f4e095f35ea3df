package warnings

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable

/**
 * Warns once per check that finds the device unsafe, e.g. rooted.
 */
class DeviceWarningViewModel(private val deviceChecks: Observable<Boolean>) : ViewModel() {

    fun warnings(): Observable<Unit> = deviceChecks.filter { unsafe -> unsafe }.map { }
}
