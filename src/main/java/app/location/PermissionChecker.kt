/*
 * Checks whether coarse location permission is currently granted and writes the answer into the
 * shared permission flow.
 */
package app.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.MutableStateFlow

internal class PermissionChecker(
    private val context: Context,
    private val flow: MutableStateFlow<Boolean>
) : PermissionRefresher {

    override fun refreshPermissionState() {
        val isGranted =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        // StateFlow ignores a value equal to its current one, so refreshing with an unchanged
        // answer emits nothing to collectors.
        flow.value = isGranted
    }
}
