/*
 * Maps an AppNotification to what a screen needs to show and act on it: a color and an icon chosen
 * by its type, and an optional click handler built from its action. Private helpers check the
 * night-mode bit of the UI configuration and log fragment lifecycle changes.
 */
package app.main

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import icons.IconResources
import logging.LogLevel
import logging.Logger
import routing.Navigator
import notification.AppNotification
import theme.NotificationColors
import app.util3.openUrl

/** Gets the color for a notification type. */
fun getNotificationColor(notification: AppNotification): Int =
    when (notification.type) {
      // Each type has its own color; this when has no else, so a new type will not compile until
      // it gets a branch here and in the icon mapping.
      AppNotification.NotificationType.INFO -> NotificationColors.info
      AppNotification.NotificationType.WARNING -> NotificationColors.warning
      AppNotification.NotificationType.ERROR -> NotificationColors.error
      AppNotification.NotificationType.MAINTENANCE -> NotificationColors.maintenance
    }

/** Gets the icon for a notification type. */
fun getNotificationIcon(notification: AppNotification): Int =
    when (notification.type) {
      // INFO, WARNING and ERROR share one icon, and only MAINTENANCE gets a different one.
      AppNotification.NotificationType.INFO -> IconResources.notification
      AppNotification.NotificationType.WARNING -> IconResources.notification
      AppNotification.NotificationType.ERROR -> IconResources.notification
      AppNotification.NotificationType.MAINTENANCE -> IconResources.maintenance
    }

/** Checks if the app is in night mode. */
private fun isNightMode(context: Context): Boolean =
    (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES

/** Sets up lifecycle logging for the activity's fragments. */
private fun registerLifecycleLogging(activity: FragmentActivity) {
  // Passing true also registers the callbacks for child fragments, not only the activity's direct
  // fragments.
  activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
      object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(
            fm: FragmentManager,
            f: Fragment,
            savedInstanceState: Bundle?
        ) {
          // Each callback logs the fragment with a state word, and only when INFO level is
          // loggable.
          if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.log(f, "created")
          }
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
          if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.log(f, "destroyed")
          }
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
          if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.log(f, "paused")
          }
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
          if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.log(f, "resumed")
          }
        }
      },
      true
  )
}

/** Creates notification action based on the action type. */
fun createNotificationAction(
    notification: AppNotification,
    navigator: Navigator,
    context: Context
): (() -> Unit)? =
    when (val action = notification.action) {
      // A notification without an action yields null, so the caller gets no click handler.
      null -> null
      is AppNotification.NotificationAction.NavigationAction -> {
        { navigator.navigate(action.destination) }
      }
      is AppNotification.NotificationAction.SnackbarAction -> {
        {
          // The returned lambdas do nothing until invoked; a SnackbarAction opens its url through
          // the given context.
          context.openUrl(action.url)
        }
      }
    }
