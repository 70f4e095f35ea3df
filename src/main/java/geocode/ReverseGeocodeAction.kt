package geocode

import android.content.Context
import android.location.Geocoder
import geo.Area
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import places.AreaValue

/**
 * Looks up the address of a point with the platform's geocoder. Completes empty when the geocoder
 * knows no address there or isn't available.
 */
class ReverseGeocodeAction(
    private val geocoder: Geocoder,
    private val scheduler: Scheduler = Schedulers.io(),
) {
    constructor(context: Context) : this(Geocoder(context))

    @Suppress("DEPRECATION")
    fun resolve(point: Area): Maybe<AreaValue.Address> = Maybe.fromCallable<AreaValue.Address> {
        if (!Geocoder.isPresent()) return@fromCallable null
        geocoder.getFromLocation(point.latitude, point.longitude, 1)
            ?.firstOrNull()
            ?.let { address ->
                val lines = (0..address.maxAddressLineIndex).mapNotNull(address::getAddressLine)
                AreaValue.Address(point, lines.joinToString(", ").ifEmpty { address.featureName.orEmpty() })
            }
    }.subscribeOn(scheduler)
}
