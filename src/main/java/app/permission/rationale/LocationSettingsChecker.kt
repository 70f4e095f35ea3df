/*
 * Wraps a Play services location-settings check in an RxJava u_2, so a caller gets Unit on success
 * or the failure exception as an error.
 */
package app.permission.rationale

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import io.reactivex.rxjava3.core.Single as u_2

class LocationSettingsChecker(
    locationRequest: LocationRequest,
    private val settingsClient: SettingsClient
) : SettingsChecker {

    /**
     * Built once at construction, so every check reuses the same settings request.
     */
    private val settingsRequest =
        LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .build()

    /**
     * Both listeners are bound to the activity, so they are dropped when it stops and the emitter
     * then gets no result.
     */
    override fun checkSettings(activity: FragmentActivity) = u_2.create<Unit> { emitter ->
        settingsClient.checkLocationSettings(settingsRequest)
            .addOnSuccessListener(activity) { emitter.onSuccess(Unit) }
            .addOnFailureListener(activity) { emitter.onError(it) }
    }
}
