package notification

import android.content.Context
import app.location.DeviceLocationProvider
import app.location.FlowFactory
import app.location.FlowHolder
import app.location.FlowSource
import app.location.LocationSource
import app.location.PermissionChecker
import app.location.PermissionRequestAction
import app.location.PermissionRequester
import app.location.PreferenceReader
import app.permission.rationale.DaggerPermissionRationaleComponent
import app.permission.rationale.RationaleFirstRequest
import api.ApiModule
import kotlinx.coroutines.Dispatchers
import app.location.UserLocationSource
import location.permission.RequestLocationPermissionAction

/** The location permission (checked at start, updated by each request, first asked for through the rationale screen) and the user's location behind it. */
class NotificationModule(private val context: Context) {
    private val permission = FlowFactory().createPermissionFlow().also { PermissionChecker(context, it).refreshPermissionState() }
    private val permissionSource = FlowHolder(permission)
    private val userLocation = UserLocationSource(permissionSource, DeviceLocationProvider(context))

    fun locationService(): FlowSource = permissionSource

    /** Asks for the permission, the first time through the rationale screen. */
    fun locationPrefs(): RequestLocationPermissionAction = RationaleFirstRequest(
        PreferenceReader(Dispatchers.IO, ApiModule.get().sharedPreferences(), DaggerPermissionRationaleComponent.SUPPRESS_RATIONALE_KEY),
        PermissionRequestAction(PermissionRequester(permission)),
        PermissionChecker(context, permission),
    )

    fun locationRepo(): LocationSource = userLocation
}
