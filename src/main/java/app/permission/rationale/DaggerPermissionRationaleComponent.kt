/*
 * Puts together the permission-rationale view model by hand. The model combines a permission
 * requester, a preference writer that suppresses the rationale, and a location-settings checker
 * that asks for high accuracy. A Builder needs an ApiModule and accepts a DataModule but ignores
 * it. Each call to viewModel() builds a new chain of objects.
 */
package app.permission.rationale

import api.ApiModule
import app.location.FlowFactory
import app.location.PermissionRequestAction
import app.location.PermissionRequester
import app.location.PreferenceWriter
import app.location.SuppressRationaleAction
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import data.DataModule

/**
 * The component holds only the ApiModule; every dependency is created inside viewModel().
 */
class DaggerPermissionRationaleComponent private constructor(private val apiModule: ApiModule) {

    /**
     * The suppress flag is written under SUPPRESS_RATIONALE_KEY, and the settings check uses a
     * high-accuracy request every LOCATION_INTERVAL_MS.
     */
    fun viewModel(): PermissionRationaleViewModel = LocationSettingsHandler(
        PermissionRequestAction(PermissionRequester(FlowFactory().createPermissionFlow())),
        SuppressRationaleAction(PreferenceWriter(apiModule.sharedPreferences(), SUPPRESS_RATIONALE_KEY)),
        LocationSettingsChecker(
            LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, LOCATION_INTERVAL_MS).build(),
            LocationServices.getSettingsClient(apiModule.context()),
        ),
    )

    class Builder {
        private var apiModule: ApiModule? = null

        fun apiModule(apiModule: ApiModule) = apply { this.apiModule = apiModule }

        // The data module is not kept, so passing it or leaving it out changes nothing.
        fun dataModule(dataModule: DataModule) = this

        // build() throws IllegalStateException if apiModule(...) was not called first.
        fun build() = DaggerPermissionRationaleComponent(checkNotNull(apiModule))
    }

    companion object {
        const val SUPPRESS_RATIONALE_KEY = "location_permission_rationale_suppressed"
        /**
         * 10,000 ms, which is 10 seconds.
         */
        private const val LOCATION_INTERVAL_MS = 10_000L

        fun builder() = Builder()
    }
}
