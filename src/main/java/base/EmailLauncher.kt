/*
 * Opens a mail app with a prepared message, started from either a fragment or an activity. Each
 * path resolves the UiTexts with a context, builds a mailto send intent and starts it through a
 * chooser. A missing handler is reported to the callback instead of being thrown. The top-level
 * sendEmail only forwards to launchEmail.
 */
package base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import text.UiText

object ActivityLauncher {

    /** Opens a chooser of e-mail apps with a prepared mail; [onActivityNotFoundException] runs when it cannot start. */
    fun launchEmail(
        fragment: Fragment,
        emailAddress: UiText,
        subject: UiText,
        body: UiText,
        emailIntentRequestTitle: UiText,
        onActivityNotFoundException: (ActivityNotFoundException) -> Unit,
    ) {
        val context = fragment.requireContext()
        // ACTION_SENDTO with a mailto: URI lets only mail apps handle the intent. EXTRA_EMAIL
        // takes an array of addresses, here holding a single one.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress.asString(context)))
            .putExtra(Intent.EXTRA_SUBJECT, subject.asString(context))
            .putExtra(Intent.EXTRA_TEXT, body.asString(context))
        try {
            fragment.startActivity(Intent.createChooser(intent, emailIntentRequestTitle.asString(context)))
        } catch (e: ActivityNotFoundException) {
            onActivityNotFoundException(e)
        }
    }

    /** Like [launchEmail], started from an activity. */
    fun sendEmail(
        activity: Activity,
        emailAddress: UiText,
        subject: UiText,
        body: UiText,
        emailIntentRequestTitle: UiText,
        onActivityNotFoundException: (ActivityNotFoundException) -> Unit,
    ) {
        // Builds the same intent as launchEmail, using the activity as the context for the texts.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress.asString(activity)))
            .putExtra(Intent.EXTRA_SUBJECT, subject.asString(activity))
            .putExtra(Intent.EXTRA_TEXT, body.asString(activity))
        try {
            activity.startActivity(Intent.createChooser(intent, emailIntentRequestTitle.asString(activity)))
        } catch (e: ActivityNotFoundException) {
            onActivityNotFoundException(e)
        }
    }
}

/**
 * The parameters map in order: to, subject, text and selector become the address, subject, body
 * and chooser title.
 */
fun sendEmail(
    fragment: Fragment,
    to: UiText,
    subject: UiText,
    text: UiText,
    selector: UiText,
    onEmailNotFoundBlock: (ActivityNotFoundException) -> Unit,
) = ActivityLauncher.launchEmail(fragment, to, subject, text, selector, onEmailNotFoundBlock)
