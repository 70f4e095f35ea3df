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
import app.location.UserLocationSource
import location.permission.RequestLocationPermissionAction

/** The location permission (checked at start, updated by each request) and the user's location behind it. */
class NotificationModule(context: Context) {
    private val permission = FlowFactory().createPermissionFlow().also { PermissionChecker(context, it).refreshPermissionState() }
    private val permissionSource = FlowHolder(permission)
    private val userLocation = UserLocationSource(permissionSource, DeviceLocationProvider(context))

    fun locationService(): FlowSource = permissionSource

    fun locationPrefs(): RequestLocationPermissionAction = PermissionRequestAction(PermissionRequester(permission))

    fun locationRepo(): LocationSource = userLocation
}
