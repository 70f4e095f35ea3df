/*
 * Asks for coarse and fine location permission, maps the outcome to Granted or a Denied variant,
 * and sets the shared permission flow before returning that result. The requestPermissions
 * extension reports refusal by throwing PermissionRequestException, whose forever-denied and
 * denied lists are checked only for the coarse permission.
 */
package app.location

import android.Manifest
import androidx.fragment.app.FragmentActivity
import app.permission.PermissionRequestException
import app.permissionrequest.requestPermissions
import kotlinx.coroutines.flow.MutableStateFlow

internal class PermissionRequester(private val flow: MutableStateFlow<Boolean>) : PermissionRequestSource {
    override suspend fun requestLocationPermission(activity: FragmentActivity): PermissionRequestSource.PermissionResult {
        val result = requestPermissions(activity)
        // Both Denied variants, temporary and permanent, set the flow to false.
        val isGranted = when (result) {
            PermissionRequestSource.PermissionResult.Granted -> true
            is PermissionRequestSource.PermissionResult.Denied -> false
        }

        flow.value = isGranted

        return result
    }

    @Suppress("TooGenericExceptionCaught")
    private suspend fun requestPermissions(activity: FragmentActivity): PermissionRequestSource.PermissionResult {
        try {
            activity.requestPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )

            // Reaching this line means no exception was thrown, so the request counts as granted.
            return PermissionRequestSource.PermissionResult.Granted

        } catch (exception: PermissionRequestException) {

            // Forever-denied is tested first, so a permission present in both lists yields
            // Permanently.
            val foreverDenied = exception.foreverDenied
                .contains(Manifest.permission.ACCESS_COARSE_LOCATION)

            // Example: if denied holds only FINE, both checks are false and the else branch
            // returns Granted.
            val deniedOnce = exception.denied
                .contains(Manifest.permission.ACCESS_COARSE_LOCATION)

            // Only the coarse location permission decides the outcome.
            return when {
                foreverDenied -> PermissionRequestSource.PermissionResult.Denied.Permanently
                deniedOnce -> PermissionRequestSource.PermissionResult.Denied.Temporarily
                else -> PermissionRequestSource.PermissionResult.Granted
            }
        }
    }
}
