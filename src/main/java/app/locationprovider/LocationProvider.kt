/*
 * Declares a source of the device position as a stream of map coordinates.
 */
package app.locationprovider

import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Flowable

interface LocationProvider {
    fun observeLocation(): Flowable<LatLng>
}
