/*
 * Opens a URL with an ACTION_VIEW intent. When no activity can handle it, a warning is logged and
 * the URL is passed to a fallback callback. The default fallback shows a dialog that includes the
 * URL and has an OK button that only dismisses it.
 */
package app.util3

import logging.Logger
import logging.LogLevel
import strings.StringRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Launches [url] in an external browser; when no activity can handle it, [onMissingBrowser] is called,
 * which by default shows an error dialog.
 */
fun Context.openUrl(
    url: String,
    onMissingBrowser: Function1<String, Unit> = { onMissingBrowserDefault(this, it) },
) {
    val uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // The check skips building the interpolated message when WARN logging is off.
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warn(this, "Failed to open URL '$url'", null)
        }
        // This runs only on the ActivityNotFoundException path, after logging.
        onMissingBrowser(url)
    }
}

private fun onMissingBrowserDefault(context: Context, url: String) {
    showMissingBrowserDialog(context, url)
}

private fun showMissingBrowserDialog(context: Context, url: String) {
    MaterialAlertDialogBuilder(context)
        .setTitle(StringRes.missingBrowserTitle)
        .setMessage(context.getString(
            StringRes.missingBrowserMessage,
            url,
        ))
        .setPositiveButton(StringRes.ok, null)
        .show()
}
