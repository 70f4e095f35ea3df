/*
 * The rationale screen's view model, along with a location-settings checker contract. Subclasses
 * supply the result stream, the suppress step and the permission request. onAllow and onDeny
 * forward to those methods, and dismissEvents is the result stream itself.
 */
package app.permission.rationale

import androidx.fragment.app.FragmentActivity
import base.BaseViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

abstract class PermissionRationaleViewModel : BaseViewModel() {
    abstract val resultEvents: Observable<Unit>

    /**
     * The same stream as resultEvents, so every result also dismisses the screen.
     */
    val dismissEvents: Observable<Unit> get() = resultEvents

    abstract fun suppressRationale()

    abstract fun requestLocationPermission(activity: FragmentActivity)

    fun onAllow(activity: FragmentActivity) = requestLocationPermission(activity)

    fun onDeny() = suppressRationale()
}

typealias RationaleHandler = PermissionRationaleViewModel

interface SettingsChecker {
    fun checkSettings(activity: FragmentActivity): Single<Unit>

    /**
     * Forwards to checkSettings, which is the only method implementers must write.
     */
    fun checkLocationSettings(activity: FragmentActivity): Single<Unit> = checkSettings(activity)
}

typealias SettingsClient = SettingsChecker
