/*
 * Fragment help helpers: one hands a prepared e-mail to ActivityLauncher, the other shows an error
 * alert with an OK button.
 */
package ui

import android.content.ActivityNotFoundException
import androidx.fragment.app.Fragment
import base.ActivityLauncher
import dialog.AlertDialogBuilder
import text.UiText

/**
 * launchEmail takes body before chooserTitle, so the arguments are reordered here.
 */
fun launchChooser(
    fragment: Fragment,
    emailAddress: UiText,
    subject: UiText,
    chooserTitle: UiText,
    body: UiText,
    onEmailNotFound: (ActivityNotFoundException) -> Unit,
) = ActivityLauncher.launchEmail(fragment, emailAddress, subject, body, chooserTitle, onEmailNotFound)

fun Fragment.showError(message: UiText, title: UiText) {
    // requireContext throws unless the fragment is attached.
    val context = requireContext()
    AlertDialogBuilder(context)
        .setTitle(title.asString(context))
        .setMessage(message.asString(context))
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
