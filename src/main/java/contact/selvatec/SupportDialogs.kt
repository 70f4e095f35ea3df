/*
 * Shows an error dialog chosen by the kind of SupportInfo and returns its builder. Both contact
 * variants add a button that dismisses the dialog and then opens an email draft to the given
 * address. If that can't start, the failure is logged at WARN and a snackbar tells the user no
 * email client was found. The generic variant only offers closing.
 */
package contact.selvatec

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import dialog.AlertDialogBuilder
import base.ActivityLauncher
import logging.LogLevel
import logging.Logger
import resources.R
import snackbar.make
import text.UiText

fun Activity.showSupportDialog(supportInfo: SupportInfo): AlertDialogBuilder {
    // The when has no else, so a new SupportInfo subclass will not compile until it gets a branch
    // here.
    return when (supportInfo) {
        is SupportInfo.GenericError -> showGenericErrorDialog(this, supportInfo)
        is SupportInfo.SelvaTec -> showSelvaTecContactSupportDialog(this, supportInfo)
        is SupportInfo.ProviderEmail -> showProviderContactSupportDialog(this, supportInfo)
    }
}

private fun showGenericErrorDialog(activity: Activity, error: SupportInfo.GenericError): AlertDialogBuilder {
    val dialog = AlertDialogBuilder(activity)
    dialog.setMessage(error.message)
    dialog.setTitle(R.string.error_title)
    dialog.setNegativeButton(R.string.close) { d, _ -> d.dismiss() }
    // Shown before returning, so callers get the builder of a dialog that is already visible.
    dialog.show()
    return dialog
}

private fun showSelvaTecContactSupportDialog(activity: Activity, errorData: SupportInfo.SelvaTec): AlertDialogBuilder {
    val dialog = AlertDialogBuilder(activity)
    dialog.setMessage(errorData.message)
    dialog.setTitle(R.string.error_title)
    dialog.setPositiveButton(R.string.contact_support) { d, _ ->
        d.dismiss()
        // Passes the configured subject and body; the last text is left empty.
        ActivityLauncher.sendEmail(
            activity,
            UiText.text(errorData.email),
            UiText.text(errorData.subject),
            UiText.text(errorData.body),
            UiText.EMPTY
        ) {
            // The level check skips the log call entirely when WARN is off.
            if (Logger.isEnabled(LogLevel.WARN)) {
                Logger.warn(dialog, "No email client installed", it)
            }
            activity.make(
                UiText.res(R.string.no_email_client),
                actionText = UiText.res(R.string.close)
            ).show()
        }
    }
    dialog.setNegativeButton(R.string.close) { d, _ -> d.dismiss() }
    dialog.show()
    return dialog
}

private fun showProviderContactSupportDialog(activity: Activity, errorData: SupportInfo.ProviderEmail): AlertDialogBuilder {
    val dialog = AlertDialogBuilder(activity)
    dialog.setMessage(errorData.message)
    dialog.setTitle(R.string.error_title)
    dialog.setPositiveButton(R.string.contact_support) { d, _ ->
        d.dismiss()
        // Unlike the SelvaTec dialog, the error message itself becomes the subject and the body
        // stays empty.
        ActivityLauncher.sendEmail(
            activity,
            UiText.text(errorData.email),
            UiText.text(errorData.message),
            UiText.EMPTY,
            UiText.EMPTY
        ) {
            if (Logger.isEnabled(LogLevel.WARN)) {
                Logger.warn(dialog, "No email client installed", it)
            }
            activity.make(
                UiText.res(R.string.no_email_client),
                actionText = UiText.res(R.string.close)
            ).show()
        }
    }
    dialog.setNegativeButton(R.string.close) { d, _ -> d.dismiss() }
    dialog.show()
    return dialog
}
