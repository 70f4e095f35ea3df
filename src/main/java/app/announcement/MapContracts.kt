package app.announcement

import geo.Area
import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow

/**
 * Where the user is on the map, once the device has told; the map's own my-location button is
 * enabled while the location is known.
 */
interface UserLocationContract : UserLocationDelegate {
    val userLocation: Observable<Optional<Area>>

    override fun myLocationButtonEnabled(): Flow<Boolean> = userLocation.map { it.isPresent }.distinctUntilChanged().asFlow()
}
