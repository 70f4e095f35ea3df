/*
 * Runs the location permission flow behind a rationale screen and reports its end through one Unit
 * event stream. Both entry points first run the suppress-rationale action inside a viewModelScope
 * coroutine. A granted permission then leads to a location settings check, and only that check's
 * success emits the result. Settings errors either launch the system resolution dialog or show a
 * toast, and neither of those paths emits a result here.
 */
package app.permission.rationale

import android.content.IntentSender
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import api.R
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsStatusCodes
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.launch
import location.permission.RequestLocationPermissionAction
import location.permission.SuppressPermissionRationaleAction
import logging.LogLevel
import logging.Logger

class LocationSettingsHandler(

  private val requestLocationPermissionAction: RequestLocationPermissionAction,
  private val suppressPermissionRationaleAction: SuppressPermissionRationaleAction,
  private val settingsClient: SettingsClient

) : RationaleHandler() {

  /**
   * Being a PublishSubject, it replays nothing, so a result emitted before resultEvents is
   * subscribed to is lost.
   */
  private val resultSubject = PublishSubject.create<Unit>()
  override val resultEvents: Observable<Unit> = resultSubject

  /**
   * The result is emitted only after the suppress action returns, because both run in order inside
   * the same coroutine.
   */
  override fun suppressRationale() {
    viewModelScope.launch {
      suppressPermissionRationaleAction.execute()
      resultSubject.onNext(Unit)
    }
  }

  override fun requestLocationPermission(activity: FragmentActivity) {
    viewModelScope.launch {
      suppressPermissionRationaleAction.execute()
      // The rationale is suppressed whatever the answer turns out to be. A denial ends the flow
      // with a result at once, while a grant defers the result to the settings check.
      when (requestLocationPermissionAction.execute(activity)) {
        RequestLocationPermissionAction.Result.Granted -> runLocationSettingsCheck(activity)
        is RequestLocationPermissionAction.Result.Denied -> resultSubject.onNext(Unit)
      }
    }
  }

  private fun runLocationSettingsCheck(activity: FragmentActivity) {
    val subscription = settingsClient
        .checkLocationSettings(activity)
        .subscribe(
            { resultSubject.onNext(Unit) },
            { handleLocationError(activity, it) }
        )

    disposables += subscription
  }

  private fun handleLocationError(activity: FragmentActivity, throwable: Throwable) {
    throwable.handleSettingsException(activity)
  }

  private fun Throwable.handleSettingsException(activity: FragmentActivity) {
    // Reads the status code of the error from the settings check. Codes other than the two handled
    // below are ignored.
    when ((this as ApiException).statusCode) {
      LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
        if (Logger.isLoggable(LogLevel.INFO)) {
          Logger.info(this@LocationSettingsHandler, "Location settings are not satisfied. Attempting to upgrade location settings.")
        }

        try {
          val resolvableException = this as ResolvableApiException

          val pendingIntent = resolvableException.resolution
          // The dialog's outcome goes back to the activity under request code 1,
          // REQUEST_LOCATION_SETTINGS_CHECK. Nothing in this class reads that outcome.
          activity.startIntentSenderForResult(pendingIntent.intentSender, REQUEST_LOCATION_SETTINGS_CHECK, null, 0, 0, 0, null)
        } catch (e: IntentSender.SendIntentException) {
          // A failed send is only logged at WARN level, so the user sees nothing.
          if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warn(this@LocationSettingsHandler, "Unable to execute PendingIntent", e)
          }
        }
      }
      LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
        // The device cannot change its settings to match, so the same string is logged as an error
        // and shown to the user as a long toast.
        val message = activity.getString(R.string.map_libre_gps_alert_unavailable)
        if (Logger.isLoggable(LogLevel.ERROR)) {
          Logger.error(this@LocationSettingsHandler, message, null)
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
      }
      else -> {
      }
    }
  }

  companion object {
    private const val REQUEST_LOCATION_SETTINGS_CHECK = 1
  }
}
