/*
 * Gives a station's details as RxJava streams; name and description may be absent, so they come as
 * Optional.
 */
package ride.stations.details

import base.BaseViewModel
import io.reactivex.rxjava3.core.Observable
import java.util.Optional

abstract class StationDetailsViewModel : BaseViewModel() {
    abstract val stationName: Observable<Optional<String>>
    abstract val address: Observable<String>
    abstract val description: Observable<Optional<String>>
    abstract val avatarUrl: Observable<String>
}
