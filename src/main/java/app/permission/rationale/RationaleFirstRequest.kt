package app.permission.rationale

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.location.FlagReader
import app.location.PermissionRefresher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import location.permission.RequestLocationPermissionAction
import navigation.openScreen
import kotlin.coroutines.resume

/**
 * The first ask for the location permission goes through the rationale screen, which tells why the app needs it and
 * asks itself; allowed or not, it is not shown again ([rationaleShown]), and later asks go straight to [request]. Once
 * the screen is closed, [permission] reads the permission again.
 */
class RationaleFirstRequest(
    private val rationaleShown: FlagReader,
    private val request: RequestLocationPermissionAction,
    private val permission: PermissionRefresher,
) : RequestLocationPermissionAction {

    override suspend fun execute(activity: FragmentActivity): RequestLocationPermissionAction.Result {
        if (rationaleShown.readFlag()) return request.execute(activity)
        withContext(Dispatchers.Main) { activity.supportFragmentManager.openUntilClosed(PermissionRationaleFragment.create()) }
        permission.refreshPermissionState()
        val location = Manifest.permission.ACCESS_COARSE_LOCATION
        return when {
            ContextCompat.checkSelfPermission(activity, location) == PackageManager.PERMISSION_GRANTED -> RequestLocationPermissionAction.Result.Granted
            ActivityCompat.shouldShowRequestPermissionRationale(activity, location) -> RequestLocationPermissionAction.Result.Denied.WithRationale
            else -> RequestLocationPermissionAction.Result.Denied.WithoutRationale
        }
    }

    /** Shows [screen] and waits until it is gone: its view model, which a recreated activity keeps, is cleared. */
    private suspend fun FragmentManager.openUntilClosed(screen: Fragment) = suspendCancellableCoroutine { continuation ->
        val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f !== screen) return
                unregisterFragmentLifecycleCallbacks(this)
                ViewModelProvider(f, PermissionRationaleViewModelFactory)[PermissionRationaleViewModel::class.java]
                    .addCloseable { continuation.resume(Unit) }
            }
        }
        registerFragmentLifecycleCallbacks(callbacks, false)
        continuation.invokeOnCancellation { unregisterFragmentLifecycleCallbacks(callbacks) }
        openScreen(screen)
    }
}
