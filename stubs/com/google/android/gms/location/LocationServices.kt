// Stands in for com.google.android.gms.location.LocationServices (play-services-location, served), whose settings
// client asks Google Play services, which can't run here and never answers. The rest of the library runs and is used
// as served; this class gives only the settings client, which answers from the device's own location settings.
package com.google.android.gms.location

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getSettingsClient(context: Context): SettingsClient = DeviceSettingsClient(context.applicationContext)
}

/**
 * The settings check: satisfied while the device's location (its GPS or network provider) is on; else resolvable by the
 * device's location settings screen.
 */
private class DeviceSettingsClient(private val context: Context) : SettingsClient {
    override fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        val manager = context.getSystemService(LocationManager::class.java)
        val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (!gps && !network) {
            val settings = PendingIntent.getActivity(context, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE)
            return Tasks.forException(ResolvableApiException(Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, settings)))
        }
        val present = manager.allProviders
        val states = LocationSettingsStates(gps, network, false, LocationManager.GPS_PROVIDER in present, LocationManager.NETWORK_PROVIDER in present, false)
        return Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, states)))
    }

    override fun isGoogleLocationAccuracyEnabled(): Task<Boolean> = Tasks.forResult(false)

    override fun getApiKey() = throw UnsupportedOperationException("no Google Play services connection here")
}
