/*
 * Adapts the app's permission sources to the location feature's action interfaces: request results
 * are mapped case by case, and suppressing the rationale only saves a flag.
 */
package app.location

import androidx.fragment.app.FragmentActivity
import location.permission.RequestLocationPermissionAction
import location.permission.SuppressPermissionRationaleAction

internal class PermissionRequestAction(private val source: PermissionRequestSource) : RequestLocationPermissionAction {
    override suspend fun execute(activity: FragmentActivity): RequestLocationPermissionAction.Result =
        when (source.requestLocationPermission(activity)) {
            PermissionRequestSource.PermissionResult.Granted -> RequestLocationPermissionAction.Result.Granted
            // A temporary denial keeps the rationale and a permanent denial drops it; the when is
            // exhaustive over the sealed result, so a new case must be mapped here.
            PermissionRequestSource.PermissionResult.Denied.Temporarily -> RequestLocationPermissionAction.Result.Denied.WithRationale
            PermissionRequestSource.PermissionResult.Denied.Permanently -> RequestLocationPermissionAction.Result.Denied.WithoutRationale
        }
}

internal class SuppressRationaleAction(private val writer: CreditItem) : SuppressPermissionRationaleAction {
    override suspend fun execute() = writer.saveFlag()
}
