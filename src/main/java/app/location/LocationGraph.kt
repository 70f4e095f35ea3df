/*
 * Turns GPS fixes into a Flowable of LatLng. Each subscription registers its own listener on the
 * main looper and removes it on cancel, and a slow consumer sees only the latest position.
 */
package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import app.locationprovider.LocationProvider
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable

/** The device's position as Android's location manager reports it: the last known fix, then each update. */
internal class DeviceLocationProvider(private val context: Context) : LocationProvider {
    /**
     * Only the lint warning is silenced; subscribers must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    override fun observeLocation(): Flowable<LatLng> = Flowable.create({ emitter ->
        val manager = context.getSystemService(LocationManager::class.java)
        manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { emitter.onNext(LatLng(it.latitude, it.longitude)) }
        val listener = LocationListener { emitter.onNext(LatLng(it.latitude, it.longitude)) }
        // Minimum interval is 10 s and minimum distance is 0, so updates are throttled by time
        // alone.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS, 0f, listener, Looper.getMainLooper())
        emitter.setCancellable { manager.removeUpdates(listener) }
    }, BackpressureStrategy.LATEST)

    private companion object {
        const val UPDATE_INTERVAL_MS = 10_000L
    }
}
