/*
 * View helpers for text appearance, accessibility headings and a tablet check, plus an e-mail
 * chooser launched through ActivityLauncher.
 */
package ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.view.View
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import base.ActivityLauncher
import text.UiText

fun TextView.applyTextStyle(@StyleRes style: Int) = applyStyle(style)

fun View.asHeading() = ViewCompat.setAccessibilityHeading(this, true)

/**
 * Uses the smallest width, so rotation does not change the answer: 600 dp counts as a tablet, 599
 * dp does not.
 */
fun isTablet(activity: Activity): Boolean = activity.resources.configuration.smallestScreenWidthDp >= 600

/** Opens a chooser of e-mail apps with a prepared mail to [emailAddress]. */
fun Fragment.startChooser(
    emailAddress: UiText,
    title: UiText,
    text: UiText,
    subject: UiText,
    onAppNotFound: (ActivityNotFoundException) -> Unit,
) = ActivityLauncher.launchEmail(this, emailAddress, subject, text, title, onAppNotFound)
