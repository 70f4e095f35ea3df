/*
 * Requests runtime permissions from a coroutine. It registers a one-off launcher under a random
 * key, launches it, and suspends until the system reports results. The launcher is unregistered
 * both when the results arrive and on cancellation. The call resumes normally only when every
 * permission is granted; otherwise it throws a PermissionRequestException that lists the denied
 * permissions, and among them the ones the system will no longer explain.
 */
package app.permissionrequest

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import app.permission.PermissionRequestException
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Asks for [permissions]; returns when all are granted, otherwise throws [PermissionRequestException]. */
suspend fun FragmentActivity.requestPermissions(vararg permissions: String) {
    // The launcher is registered without a lifecycle owner, so this code must unregister it on
    // every path.
    suspendCancellableCoroutine { continuation ->
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // A random key keeps requests that run at the same time from sharing one registration.
        launcher = activityResultRegistry.register(
            "permissions-" + UUID.randomUUID(),
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { results ->
            launcher.unregister()
            // A permission missing from the results counts as denied, just like false does.
            val denied = permissions.filter { results[it] != true }
            if (denied.isEmpty()) {
                continuation.resume(Unit)
            } else {
                // A denied permission that has no rationale to show is counted as forever denied.
                val foreverDenied = denied.filter { !ActivityCompat.shouldShowRequestPermissionRationale(this, it) }
                continuation.resumeWithException(PermissionRequestException(denied, foreverDenied))
            }
        }
        // On cancellation the launcher is unregistered, so a late result cannot resume the
        // continuation.
        continuation.invokeOnCancellation { launcher.unregister() }
        // The vararg is copied into a new array before it is launched.
        launcher.launch(arrayOf(*permissions))
    }
}
